package cat.bcn.fontspubliques.fragments.iface;

import android.content.Context;

/**
 * View contract that exposes its Context and a hook to repaint the list.
 */
public interface IListaCoreografiasView {
    public Context getContext();

    /**
     * Repinta la lista de coreografias.
     */
    public void repintaListaCoreografias();
}
