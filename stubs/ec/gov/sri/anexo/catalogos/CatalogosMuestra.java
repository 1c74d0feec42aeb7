/*
 * Stand-in for the catalog tables that the real service loads: a few sample entries of each
 * catalog, put into the global variables under the names that the MID checks read. The dated
 * catalogs (motives, forms, currencies) each hold one entry whose window has closed.
 */
package ec.gov.sri.anexo.catalogos;

import ec.gov.sri.anexo.modelo.AdmProvincia;
import ec.gov.sri.anexo.modelo.RigMidFormaPago;
import ec.gov.sri.anexo.modelo.RigMidMoneda;
import ec.gov.sri.anexo.modelo.RigMidMotivoTransaccion;
import ec.gov.sri.anexo.servicio.core.validacion.VariablesGlobales;
import ec.gov.sri.anexo.utils.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class CatalogosMuestra {

    private CatalogosMuestra() {
    }

    public static void cargar(final VariablesGlobales variables) {
        final Map<String, AdmProvincia> provincias = new HashMap<>();
        provincias.put("01", new AdmProvincia("07"));
        provincias.put("09", new AdmProvincia("04"));
        provincias.put("17", new AdmProvincia("02"));
        variables.setVariable("admProvinciasMapa", provincias);

        variables.setVariable("admCantonesMapa", Map.of("0101", "CUENCA", "0901", "GUAYAQUIL", "1701", "QUITO", "1702", "CAYAMBE"));
        variables.setVariable("admPaisesMapaSB", Map.of("EC", "ECUADOR", "US", "ESTADOS UNIDOS", "ES", "ESPANA", "CO", "COLOMBIA", "PE", "PERU"));

        final Map<String, RigMidMotivoTransaccion> motivos = new HashMap<>();
        motivos.put("105", motivo("IMPORTACION DE BIENES", null));
        motivos.put("110", motivo("IMPORTACION DE SERVICIOS", null));
        motivos.put("210", motivo("PRIMAS DE REASEGURO", null));
        motivos.put("320", motivo("DIVIDENDOS DE EJERCICIOS ANTERIORES", fecha("31/12/2015")));
        motivos.put("410", motivo("AMORTIZACION DE CREDITO EXTERNO", null));
        motivos.put("615", motivo("DONACIONES", null));
        motivos.put("650", motivo("TRANSFERENCIAS ENTRE CUENTAS PROPIAS - SALIDA", null));
        motivos.put("710", motivo("DESEMBOLSO DE CREDITO EXTERNO", null));
        motivos.put("730", motivo("INVERSION EXTRANJERA DIRECTA", null));
        motivos.put("750", motivo("TRANSFERENCIAS ENTRE CUENTAS PROPIAS - ENTRADA", null));
        variables.setVariable("rigMidMotivoTransaccionMapaSB", motivos);

        final Map<Integer, RigMidFormaPago> formasPago = new HashMap<>();
        formasPago.put(10, new RigMidFormaPago(fecha("01/01/2008"), null));
        formasPago.put(20, new RigMidFormaPago(fecha("01/01/2008"), fecha("31/12/2015")));
        formasPago.put(35, new RigMidFormaPago(fecha("01/01/2008"), null));
        formasPago.put(45, new RigMidFormaPago(fecha("01/01/2008"), null));
        variables.setVariable("rigMidFormaPagoMapaSB", formasPago);

        variables.setVariable("rigMidExencionImpuestoMapaSB", Map.of("101", "IMPORTACION DE MEDICINAS", "102", "PAGO DE ESTUDIOS EN EL EXTERIOR",
                "901", "TRANSFERENCIAS EXENTAS HASTA EL MONTO EXENTO"));
        variables.setVariable("itcTarjetasCreditoMapaSB", Map.of("VI", "VISA", "MC", "MASTERCARD", "AX", "AMERICAN EXPRESS"));
        variables.setVariable("institucionesFinanacierasMapaSB", Map.of("0010", "BANCO PICHINCHA", "0017", "BANCO GUAYAQUIL", "0030", "BANCO DEL PACIFICO"));

        final Map<String, RigMidMoneda> monedas = new HashMap<>();
        monedas.put("USD", new RigMidMoneda(fecha("01/01/2000"), null));
        monedas.put("EUR", new RigMidMoneda(fecha("01/01/2002"), null));
        monedas.put("ECS", new RigMidMoneda(fecha("01/01/1990"), fecha("31/12/2000")));
        variables.setVariable("rigMidMonedaMapaSB", monedas);
    }

    private static RigMidMotivoTransaccion motivo(final String descripcion, final Date fechaFin) {
        return new RigMidMotivoTransaccion(descripcion, fecha("01/01/2008"), fechaFin);
    }

    private static Date fecha(final String fecha) {
        return DateUtil.stringADateFecha(fecha);
    }
}
