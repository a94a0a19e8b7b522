/*
 * Plain data holder for a Coreografia: an id, a program reference, start and end time strings, and
 * info and title texts in ES, EN and CA, plus its list of Cancion objects. Only the three title
 * setters change their input, storing Constantes.GUION in place of any value that
 * StringUtils.isEmptyOrNull flags. All other fields are stored exactly as given. Titles stay null
 * until their setter is called, and the song list starts as an empty ArrayList that
 * setListaCanciones may replace with any list, or with null.
 */
package cat.bcn.fontspubliques.models;

import cat.bcn.fontspubliques.configuration.Constantes;
import cat.bcn.fontspubliques.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Coreografia {

    private String id = null;
    private String infoES = null;
    private String infoEN = null;
    private String infoCA = null;
    private String refProg = null;
    private String horaInicio = null;
    private String horaFin = null;
    private String tituloES = null;
    private String tituloEN = null;
    private String tituloCA = null;
    /**
     * This starts as an empty list rather than null, so callers can add songs or iterate before
     * any setter runs.
     */
    private List<Cancion> listaCanciones = new ArrayList<Cancion>();

    public Coreografia(){}

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getInfoES() {
        return infoES;
    }
    public void setInfoES(String infoES) {
        this.infoES = infoES;
    }
    public String getInfoEN() {
        return infoEN;
    }
    public void setInfoEN(String infoEN) {
        this.infoEN = infoEN;
    }
    public String getInfoCA() {
        return infoCA;
    }
    public void setInfoCA(String infoCA) {
        this.infoCA = infoCA;
    }
    public String getRefProg() {
        return refProg;
    }
    public void setRefProg(String refProg) {
        this.refProg = refProg;
    }
    public String getHoraInicio() {
        return horaInicio;
    }
    public void setHoraInicio(String horaInicio) {
        this.horaInicio = horaInicio;
    }
    public String getHoraFin() {
        return horaFin;
    }
    public void setHoraFin(String horaFin) {
        this.horaFin = horaFin;
    }
    public String getTituloES() {
        return tituloES;
    }
    public void setTituloES(String tituloES) {
        // For example, setTituloES("") stores Constantes.GUION, while a non-empty title is kept
        // unchanged.
        if (StringUtils.isEmptyOrNull(tituloES)) {
            this.tituloES = Constantes.GUION;
        } else {
            this.tituloES = tituloES;
        }
    }
    public String getTituloEN() {
        return tituloEN;
    }
    public void setTituloEN(String tituloEN) {
        // Same fallback to Constantes.GUION as setTituloES.
        if (StringUtils.isEmptyOrNull(tituloEN)) {
            this.tituloEN = Constantes.GUION;
        } else {
            this.tituloEN = tituloEN;
        }
    }
    public String getTituloCA() {
        return tituloCA;
    }
    public void setTituloCA(String tituloCA) {
        // Same fallback to Constantes.GUION as setTituloES.
        if (StringUtils.isEmptyOrNull(tituloCA)) {
            this.tituloCA = Constantes.GUION;
        } else {
            this.tituloCA = tituloCA;
        }
    }
    public List<Cancion> getListaCanciones() {
        return listaCanciones;
    }
    public void setListaCanciones(List<Cancion> listaCanciones) {
        this.listaCanciones = listaCanciones;
    }
}
