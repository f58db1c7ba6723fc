/*
 * Callback contract reporting which participant entry was tapped, by its list position.
 */
package com.solnevik.calendarpro.ui.adpter;

public interface ParticipantClickListener {
        void onClickParticipant(final int position);
    }
