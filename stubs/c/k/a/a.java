// Stand-in for the shrunk name of androidx's FragmentTransaction that the feedback screens call:
// each call is handed on to a real FragmentTransaction of the given FragmentManager.
package c.k.a;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class a {

    private final FragmentTransaction transaction;

    public a(FragmentManager manager) {
        transaction = manager.beginTransaction();
    }

    /** setCustomAnimations(enter, exit) */
    public void e(int enter, int exit) {
        transaction.setCustomAnimations(enter, exit);
    }

    /** replace(containerViewId, fragment) */
    public void d(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
    }

    /** addToBackStack(name) */
    public void c(String name) {
        transaction.addToBackStack(name);
    }

    /** commit() */
    public void g() {
        transaction.commit();
    }
}
