/*
 * Catalog entry of a province; codigo is its telephone area code, such as "02" for Pichincha.
 */
package ec.gov.sri.anexo.modelo;

public class AdmProvincia {
    private final String codigo;

    public AdmProvincia(final String codigo) {
        this.codigo = codigo;
    }

    public String getCodigo() {
        return codigo;
    }
}
