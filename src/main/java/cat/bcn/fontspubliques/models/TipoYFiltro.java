package cat.bcn.fontspubliques.models;

/**
 * A fountain type with its side-filter state. It starts not activated: with every type off, the
 * filters show all types.
 */
public class TipoYFiltro {

    private TipoFuente tipo = null;
    private boolean activado = false;

    public TipoYFiltro(TipoFuente tipo) {
        this.tipo = tipo;
    }

    public TipoFuente getTipo() {
        return tipo;
    }

    public boolean isActivado() {
        return activado;
    }

    public void setActivado(boolean activado) {
        this.activado = activado;
    }
}
