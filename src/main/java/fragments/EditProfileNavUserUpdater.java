/*
 * A Runnable that asks the fragment's activity to refresh the user shown in the navigation drawer,
 * so the refresh can be posted and run later.
 */
package fragments;

class EditProfileNavUserUpdater implements Runnable {
    final EditProfileFragment editProfileFragment;

    EditProfileNavUserUpdater(EditProfileFragment editProfileFragment) {
        this.editProfileFragment = editProfileFragment;
    }

    @Override
    public void run() {
        editProfileFragment.activity.updateNavDrawerUser();
    }
}
