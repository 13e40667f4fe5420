/*
 * Holds one CheckBox reference in a public, mutable field.
 */
package app.db;

import android.widget.CheckBox;

public final class CheckBoxHolder {

    public CheckBox checkBox;
}
