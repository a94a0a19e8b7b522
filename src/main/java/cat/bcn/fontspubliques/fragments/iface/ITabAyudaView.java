/*
 * Minimal view contract that only shows or hides a loading indicator.
 */
package cat.bcn.fontspubliques.fragments.iface;

public interface ITabAyudaView {
    public void showLoading();
    public void hideLoading();
}
