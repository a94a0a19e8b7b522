/*
 * Parcelable record for one Fuente: an id, codigo, names and informacion texts in three languages,
 * tipo and estado ints, latitude and longitude, three address parts, an info URL, and
 * permitirCoreos and deleted ints. The informacion getters and setters both turn any value that
 * StringUtils.isEmptyOrNull flags into "". setUrl_info turns null, or the word "null" in any
 * letter case, into "". Other setters store their input as given. writeToParcel and readFromParcel
 * go through the same 18 fields in the same order. readFromParcel assigns fields directly, so no
 * setter normalisation runs on unparcelling.
 */
package cat.bcn.fontspubliques.models;

import android.os.Parcel;
import android.os.Parcelable;

import cat.bcn.fontspubliques.utils.StringUtils;

public class Fuente  implements Parcelable{

    /**
     * The int fields (id, tipo, estado, permitirCoreos, deleted) default to 0 and have no range
     * checks anywhere in this class.
     */
    private int id;
    private String codigo = null;
    private String nombre_es = null;
    private String nombre_en = null;
    private String nombre_ca = null;
    private int tipo;
    private int estado;
    /**
     * Coordinates default to 0 until set, and they are parcelled as doubles with no rounding.
     */
    private double latitud = 0;
    private double longitud = 0;
    private String direccion = null;
    private String direccion_barrio = null;
    private String direccion_numero = null;
    private String informacion_es = null;
    private String informacion_en = null;
    private String informacion_ca = null;
    private String url_info = null;
    /**
     * permitirCoreos and deleted are plain ints, not booleans, and writeInt carries them through
     * the Parcel unchanged.
     */
    private int permitirCoreos;
    private int deleted;

    public Fuente(){}

    /**
     * This rebuilds the object only through readFromParcel, so the Parcel must have been produced
     * by writeToParcel.
     */
    public Fuente(Parcel source) {
        this.readFromParcel(source);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNombre_es() {
        return nombre_es;
    }

    public void setNombre_es(String nombre_es) {
        this.nombre_es = nombre_es;
    }

    public String getNombre_en() {
        return nombre_en;
    }

    public void setNombre_en(String nombre_en) {
        this.nombre_en = nombre_en;
    }

    public String getNombre_ca() {
        return nombre_ca;
    }

    public void setNombre_ca(String nombre_ca) {
        this.nombre_ca = nombre_ca;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public String getDireccion_barrio() {
        return direccion_barrio;
    }

    public void setDireccion_barrio(String direccion_barrio) {
        this.direccion_barrio = direccion_barrio;
    }

    public String getDireccion_numero() {
        return direccion_numero;
    }

    public void setDireccion_numero(String direccion_numero) {
        this.direccion_numero = direccion_numero;
    }

    public String getInformacion_es() {
        // Checking on read as well covers values that never went through the setter, such as those
        // restored by readFromParcel. For example, a flagged informacion_es comes back as "".
        if (StringUtils.isEmptyOrNull(informacion_es)) {
            return "";
        } else {
            return informacion_es;
        }
    }

    public void setInformacion_es(String informacion_es) {
        // Stores "" in place of any flagged input, so after this setter the field holds either ""
        // or the given text.
        if (StringUtils.isEmptyOrNull(informacion_es)){
            this.informacion_es = "";
        } else {
            this.informacion_es = informacion_es;
        }
    }

    public String getInformacion_en() {
        // Same rule as getInformacion_es.
        if (StringUtils.isEmptyOrNull(informacion_en)) {
            return "";
        } else {
            return informacion_en;
        }
    }

    public void setInformacion_en(String informacion_en) {
        // Same rule as setInformacion_es.
        if (StringUtils.isEmptyOrNull(informacion_en)) {
            this.informacion_en = "";
        } else {
            this.informacion_en = informacion_en;
        }
    }

    public String getInformacion_ca() {
        // Same rule as getInformacion_es.
        if (StringUtils.isEmptyOrNull(informacion_ca)) {
            return "";
        } else {
            return informacion_ca;
        }
    }

    public void setInformacion_ca(String informacion_ca) {
        // Same rule as setInformacion_es.
        if (StringUtils.isEmptyOrNull(informacion_ca)) {
            this.informacion_ca = "";
        } else {
            this.informacion_ca = informacion_ca;
        }
    }

    public String getUrl_info() {
        return url_info;
    }

    public void setUrl_info(String url_info) {
        this.url_info = url_info;
        if (url_info == null || "null".equals(url_info.toLowerCase())) {
            this.url_info = "";
        }
    }

    public int getPermitirCoreos() {
        return permitirCoreos;
    }
    
    public void setPermitirCoreos(int permitirCoreos) {
        this.permitirCoreos = permitirCoreos;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    /*
	 * Métodos implementados para poder asignar los datos desde el modelo al parcelable
	 */
    public static final Creator<Fuente> CREATOR = new Creator<Fuente>() {
        // This delegates to the Parcel constructor, which reads the fields in writeToParcel's
        // order.
        public Fuente createFromParcel(Parcel parcel) {
            return new Fuente(parcel);
        }

        public Fuente[] newArray(int size) {
            return new Fuente[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    /**
     * This write order defines the Parcel layout: readFromParcel reads the same 18 values in this
     * sequence, so any field added or moved here must change there too.
     */
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeInt(this.id);
        dest.writeString(this.codigo);
        dest.writeString(this.nombre_es);
        dest.writeString(this.nombre_en);
        dest.writeString(this.nombre_ca);
        dest.writeInt(this.tipo);
        dest.writeInt(this.estado);
        dest.writeDouble(this.latitud);
        dest.writeDouble(this.longitud);
        dest.writeString(this.direccion);
        dest.writeString(this.direccion_barrio);
        dest.writeString(this.direccion_numero);
        dest.writeString(this.informacion_es);
        dest.writeString(this.informacion_en);
        dest.writeString(this.informacion_ca);
        dest.writeString(this.url_info);
        dest.writeInt(this.permitirCoreos);
        dest.writeInt(this.deleted);
    }

    /**
     * Values are assigned exactly as written, without the setters' checks, so url_info keeps
     * whatever text was parcelled.
     */
    private void readFromParcel(Parcel source) {//El orden de lectura de los campos debe ser el mismo que al escribirlos
        this.id = source.readInt();
        this.codigo = source.readString();
        this.nombre_es = source.readString();
        this.nombre_en = source.readString();
        this.nombre_ca = source.readString();
        this.tipo = source.readInt();
        this.estado = source.readInt();
        this.latitud = source.readDouble();
        this.longitud = source.readDouble();
        this.direccion = source.readString();
        this.direccion_barrio = source.readString();
        this.direccion_numero = source.readString();
        this.informacion_es = source.readString();
        this.informacion_en = source.readString();
        this.informacion_ca = source.readString();
        this.url_info = source.readString();
        this.permitirCoreos = source.readInt();
        this.deleted = source.readInt();
    }
}
