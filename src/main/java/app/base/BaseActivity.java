package app.base;

import androidx.fragment.app.FragmentActivity;

/** The base of the menu and order screens. */
public class BaseActivity extends FragmentActivity {
}
