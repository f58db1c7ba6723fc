/*
 * Contract for each add page: cancel and save report whether the screen may close.
 */
package com.solnevik.calendarpro.ui;

import com.solnevik.calendarpro.core.AbstractFragment;

public abstract class AddBaseFragment extends AbstractFragment {
    public abstract boolean cancel();

    public abstract boolean save();
}
