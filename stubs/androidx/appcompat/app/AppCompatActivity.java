package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for androidx.appcompat.app.AppCompatActivity (androidx.appcompat:appcompat), which no
 * reachable registry serves: a FragmentActivity, so a framework Activity underneath.
 */
public class AppCompatActivity extends FragmentActivity {
}
