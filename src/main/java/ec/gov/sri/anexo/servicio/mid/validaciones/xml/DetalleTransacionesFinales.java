/*
 * One final-transaction record of an MID annex, as read from a detalleTransacciones element: each
 * child element fills the field of the same name. Dates are dd/MM/yyyy strings; an absent element
 * leaves its field null, an empty one leaves it "".
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.xml;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

import java.math.BigDecimal;

/**
 * With FIELD access JAXB fills the private fields directly by their names, without calling the
 * setters; the accessors below serve the checks and the tests.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DetalleTransacionesFinales {
    private String tipoTrx;
    /**
     * Names the record in the ISD messages, which carry no datosRegistro prefix.
     */
    private String numeroTrx;
    /**
     * Kept as text so that a malformed date still unmarshals; the date helpers then treat it as
     * not on or after any year.
     */
    private String fechaTrx;
    /**
     * Identification type of the ordering party; the tests use letters such as C and N.
     */
    private String tipoIdLoc;
    private String numIdLoc;
    private String razSocialLoc;
    /**
     * Province and canton are text codes such as 17 and 01; validation may overwrite them, as the
     * tests show 00 becoming 99 in early 2008.
     */
    private String provLoc;
    private String cantLoc;
    /**
     * Checked for length and province prefix; the tests show 42345678 reported as 042345678, with
     * a leading zero added.
     */
    private String telfLoc;
    private String nomExt;
    /**
     * Country of origin of the transfer; the tests expect EC to be rejected.
     */
    private String pais;
    private String codMonTrx;
    /**
     * Economic motive code; several checks depend on it together with tipoTrx and trxImp.
     */
    private String motTrx;
    private String formaTrx;
    /**
     * Card type, card issuer and reinsurance contract are each flagged from 2026 when non-empty;
     * null and an empty string both count as absent there.
     */
    private String tarjCred;
    private String claseTarjCred;
    private String emisor;
    private String entidadTrx;
    private String rucEnt;
    private String nomEnt;
    private String regisBce;
    private String fechaBCE;
    private String numDau;
    /**
     * Import flag, AI or NI in the tests; some motives are valid only with one of them.
     */
    private String trxImp;
    private String revTrx;
    private String contReas;
    /**
     * Null and empty both skip the catalog check; 901 is accepted only from 2026 on.
     */
    private String codExencion;
    /**
     * Keeps the scale written in the file, so messages print it as given, such as -1 or 1000.00,
     * while the checks compare it with compareTo.
     */
    private BigDecimal montoExento;
    /**
     * A negative value is an error, and it may not be above zero together with montoExento.
     */
    private BigDecimal montoNoSujeto;

    public String getTipoTrx() {
        return tipoTrx;
    }

    public void setTipoTrx(final String tipoTrx) {
        this.tipoTrx = tipoTrx;
    }

    public String getNumeroTrx() {
        return numeroTrx;
    }

    public void setNumeroTrx(final String numeroTrx) {
        this.numeroTrx = numeroTrx;
    }

    public String getFechaTrx() {
        return fechaTrx;
    }

    /**
     * Tests set dates through here as strings such as 10/03/2025; nothing is parsed on the way in.
     */
    public void setFechaTrx(final String fechaTrx) {
        this.fechaTrx = fechaTrx;
    }

    public String getTipoIdLoc() {
        return tipoIdLoc;
    }

    public void setTipoIdLoc(final String tipoIdLoc) {
        this.tipoIdLoc = tipoIdLoc;
    }

    public String getNumIdLoc() {
        return numIdLoc;
    }

    public void setNumIdLoc(final String numIdLoc) {
        this.numIdLoc = numIdLoc;
    }

    public String getRazSocialLoc() {
        return razSocialLoc;
    }

    public void setRazSocialLoc(final String razSocialLoc) {
        this.razSocialLoc = razSocialLoc;
    }

    public String getProvLoc() {
        return provLoc;
    }

    public void setProvLoc(final String provLoc) {
        this.provLoc = provLoc;
    }

    public String getCantLoc() {
        return cantLoc;
    }

    public void setCantLoc(final String cantLoc) {
        this.cantLoc = cantLoc;
    }

    public String getTelfLoc() {
        return telfLoc;
    }

    public void setTelfLoc(final String telfLoc) {
        this.telfLoc = telfLoc;
    }

    public String getNomExt() {
        return nomExt;
    }

    public void setNomExt(final String nomExt) {
        this.nomExt = nomExt;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(final String pais) {
        this.pais = pais;
    }

    public String getCodMonTrx() {
        return codMonTrx;
    }

    public void setCodMonTrx(final String codMonTrx) {
        this.codMonTrx = codMonTrx;
    }

    public String getMotTrx() {
        return motTrx;
    }

    public void setMotTrx(final String motTrx) {
        this.motTrx = motTrx;
    }

    public String getFormaTrx() {
        return formaTrx;
    }

    public void setFormaTrx(final String formaTrx) {
        this.formaTrx = formaTrx;
    }

    public String getTarjCred() {
        return tarjCred;
    }

    public void setTarjCred(final String tarjCred) {
        this.tarjCred = tarjCred;
    }

    public String getClaseTarjCred() {
        return claseTarjCred;
    }

    public void setClaseTarjCred(final String claseTarjCred) {
        this.claseTarjCred = claseTarjCred;
    }

    public String getEmisor() {
        return emisor;
    }

    public void setEmisor(final String emisor) {
        this.emisor = emisor;
    }

    public String getEntidadTrx() {
        return entidadTrx;
    }

    public void setEntidadTrx(final String entidadTrx) {
        this.entidadTrx = entidadTrx;
    }

    public String getRucEnt() {
        return rucEnt;
    }

    public void setRucEnt(final String rucEnt) {
        this.rucEnt = rucEnt;
    }

    public String getNomEnt() {
        return nomEnt;
    }

    public void setNomEnt(final String nomEnt) {
        this.nomEnt = nomEnt;
    }

    public String getRegisBce() {
        return regisBce;
    }

    public void setRegisBce(final String regisBce) {
        this.regisBce = regisBce;
    }

    public String getFechaBCE() {
        return fechaBCE;
    }

    public void setFechaBCE(final String fechaBCE) {
        this.fechaBCE = fechaBCE;
    }

    public String getNumDau() {
        return numDau;
    }

    public void setNumDau(final String numDau) {
        this.numDau = numDau;
    }

    public String getTrxImp() {
        return trxImp;
    }

    public void setTrxImp(final String trxImp) {
        this.trxImp = trxImp;
    }

    public String getRevTrx() {
        return revTrx;
    }

    public void setRevTrx(final String revTrx) {
        this.revTrx = revTrx;
    }

    public String getContReas() {
        return contReas;
    }

    public void setContReas(final String contReas) {
        this.contReas = contReas;
    }

    public String getCodExencion() {
        return codExencion;
    }

    public void setCodExencion(final String codExencion) {
        this.codExencion = codExencion;
    }

    public BigDecimal getMontoExento() {
        return montoExento;
    }

    public void setMontoExento(final BigDecimal montoExento) {
        this.montoExento = montoExento;
    }

    public BigDecimal getMontoNoSujeto() {
        return montoNoSujeto;
    }

    public void setMontoNoSujeto(final BigDecimal montoNoSujeto) {
        this.montoNoSujeto = montoNoSujeto;
    }
}
