/*
 * Callback contract reporting which participant entry was tapped, by its type: 0 add, 1 delete,
 * 2 the full list.
 */
package com.solnevik.calendarpro.ui.adpter;

public interface ParticipantClickListener {
        void onClickParticipant(final int type);
    }
