package cat.bcn.fontspubliques.models;

import android.net.Uri;

/**
 * One song of a coreografia. The hours are "yyyy-MM-dd HH:mm:ss" and the duration is in seconds;
 * CoreografiaParser fills the public fields from them.
 */
public class Cancion {

    private String horaInicio = null;
    private String horaFin = null;
    private String refPase = null;
    private String duracion = null;
    private String urlAudio = null;
    private String nombreAudio = null;
    private String nombreAutor = null;

    public long millisInicio = 0;
    public long millisFin = 0;
    public Uri uriMp3 = null;

    public Cancion() {}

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

    public String getRefPase() {
        return refPase;
    }

    public void setRefPase(String refPase) {
        this.refPase = refPase;
    }

    public String getDuracion() {
        return duracion;
    }

    public void setDuracion(String duracion) {
        this.duracion = duracion;
    }

    public String getUrlAudio() {
        return urlAudio;
    }

    public void setUrlAudio(String urlAudio) {
        this.urlAudio = urlAudio;
    }

    public String getNombreAudio() {
        return nombreAudio;
    }

    public void setNombreAudio(String nombreAudio) {
        this.nombreAudio = nombreAudio;
    }

    public String getNombreAutor() {
        return nombreAutor;
    }

    public void setNombreAutor(String nombreAutor) {
        this.nombreAutor = nombreAutor;
    }
}
