/*
 * Checks one final-transaction record and reports every problem found instead of stopping at the
 * first. validarConcepto reads the lookup maps and the fiscal year and month from the shared
 * variables, then runs the field checks in a fixed order; each failure becomes an ERROR critica
 * passed to addCritica. Every message starts with the record description that
 * validacionesDocumentoMid writes into one StringBuilder, so that call must come first. The helper
 * validators are constructed with this instance, and the ISD validator is shared with the
 * exemption validator. Some checks also rewrite the record, such as province or canton "00"
 * becoming "99" for January to March 2008.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.conceptos;

import ec.gov.sri.anexo.servicio.core.validacion.Concepto;
import ec.gov.sri.anexo.servicio.core.validacion.CriticasConceptoHandler;
import ec.gov.sri.anexo.servicio.core.validacion.VariablesGlobales;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;
import ec.gov.sri.validacion.Critica;
import ec.gov.sri.validacion.CriticaEstandar;
import ec.gov.sri.validacion.Severidad;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConceptoDetalleTransaccionesFinales extends Concepto {
    public static final String ENTRADA_DIVISAS = "E";
    public static final String SALIDA_DIVISAS = "S";
    private static final String NO_ES_VALIDO = ", no es valido.";
    private static final String NO_ES_REQUERIDO = ", no es requerido.";
    private static final String ES_REQUERIDO = ", es requerido.";
    private static final String MONTO_EXENTO_STR = "El campo Monto Exento: ";
    public static final String MOTIVO_ECONOMICO = "el campo 'Motivo economico de la transaccion': ";
    public static final String VALOR_800 = "800";
    public static final String VALOR_000 = "000";
    public static final String VALOR_MOT_TRX = "VALOR_MOT_TRX";
    public static final String VALOR_TIPO_TRX = "VALOR_TIPO_TRX";
    public static final String VALOR_710 = "710";
    public static final String VALOR_720 = "720";
    private static final int LONGITUD_TELEFONO_7 = 7;
    private static final int LONGITUD_TELEFONO_8 = 8;
    private static final int LONGITUD_TELEFONO_9 = 9;
    private static final Integer ANIO_FISCAL_2026 = 2026;
    /**
     * Exempt-amount thresholds: fncMontoExento picks from the 2025, 2022, 2019 and May 2016 values
     * by transaction date, while ENE_2016 and ENERO_2026 are handed to the exemption validators in
     * validarConcepto.
     */
    private static final BigDecimal MONTO_EXENTO_ENE_2016 = new BigDecimal("1000.24");
    private static final BigDecimal MONTO_EXENTO_ENE_2019 = new BigDecimal("5017.52");
    private static final BigDecimal MONTO_EXENTO_ENE_2022 = new BigDecimal("5109.79");
    private static final BigDecimal MONTO_EXENTO_ENERO_2025 = new BigDecimal("5188.26");
    private static final BigDecimal MONTO_EXENTO_ENERO_2026 = new BigDecimal("1446.00");

    private static final BigDecimal MONTO_EXENTO_MAY_2016 = new BigDecimal("5000.24");
    /**
     * Zero with scale 2, passed to the exemption validator together with MONTO_EXENTO_ENE_2016.
     */
    private static final BigDecimal CERO = new BigDecimal("0.00");
    /**
     * Fixed code tables filled once by the static block; the checks in this class only test
     * whether a code is a key, and the descriptive values are never read here.
     */
    private static final Map<String, String> mapaTiposIdentificacion = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> mapaEntidadRealizaTransaccion = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> mapaTransaccionReverso = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> mapaTransaccionPorImportacion = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> mapaClaseTarjetaCredito = new ConcurrentHashMap<String, String>();
    private static final List<String> listaMotTrx600 = Arrays.asList("610", "615", "620", "625", "630", "635", "640", "645", "650");
    private static final List<String> listaMotTrx700 = Arrays.asList("710", "715", "720", "725", "730", "735", "740", "745", "750");

    /**
     * Same handler given to super.inicializar, kept so validarConcepto can read the lookup maps
     * and the fiscal period for each record.
     */
    private final VariablesGlobales variables;


    static {
        mapaTiposIdentificacion.put("C", "Para personas naturales identificadas con  la cedula de identidad.");
        mapaTiposIdentificacion.put("R", "Para personas naturales o juridicas identificadas con el numero de RUC");
        mapaTiposIdentificacion.put("E", "Para personas naturales  o juridicas identificadas como extranjeras (proporcionado por la Superintendencia de Bancos y Seguros)");
        mapaTiposIdentificacion.put("N", "No Aplica");
        mapaEntidadRealizaTransaccion.put("D", "Transaccion que realiza directamente la entidad informante");
        mapaEntidadRealizaTransaccion.put("T", "Transaccion que se realiza a traves de otra institucion financiera, Banco Central del Ecuador");
        mapaEntidadRealizaTransaccion.put("M", "Transaccion que la entidad realiza a traves de una entidad remesadora");
        mapaTransaccionReverso.put("N", "Transaccion Normal");
        mapaTransaccionReverso.put("R", "Resultado de Reverso");
        mapaClaseTarjetaCredito.put("II", "INTERNACIONAL INDIVIDUAL");
        mapaClaseTarjetaCredito.put("IC", "INTERNACIONAL CORPORATIVO");
        mapaTransaccionPorImportacion.put("AI", "Transaccion corresponde a importacion");
        mapaTransaccionPorImportacion.put("NI", "Transaccion No corresponde a importacion");
    }

    public ConceptoDetalleTransaccionesFinales(final CriticasConceptoHandler criticasHandler, final VariablesGlobales variableHandler) {
        super.inicializar(criticasHandler, variableHandler);
        this.variables = variableHandler;
    }

    @Override
    public void validarConcepto(Object obj) {
        // A non-DetalleTransacionesFinales argument fails here with ClassCastException;
        // anioFiscalMid and mesFiscalMid must be set, because both are unboxed below.
        DetalleTransacionesFinales item = (DetalleTransacionesFinales) obj;
        Map<?, ?> mapaProvincias = (Map) variables.getVariable("admProvinciasMapa");
        Map<?, ?> mapaCantones = (Map) variables.getVariable("admCantonesMapa");
        Map<?, ?> mapaPaices = (Map) variables.getVariable("admPaisesMapaSB");
        Map<?, ?> mapaMotivoTransacciones = (Map) variables.getVariable("rigMidMotivoTransaccionMapaSB");
        Map<?, ?> mapaFormaPago = (Map) variables.getVariable("rigMidFormaPagoMapaSB");
        Map<?, ?> mapaExencionImpuestos = (Map) variables.getVariable("rigMidExencionImpuestoMapaSB");
        Map<?, ?> mapaTarjetasCredito = (Map) variables.getVariable("itcTarjetasCreditoMapaSB");
        Map<?, ?> mapaInstitucionesFinancieras = (Map) variables.getVariable("institucionesFinanacierasMapaSB");
        Map<?, ?> mapaTipoMonedas = (Map) variables.getVariable("rigMidMonedaMapaSB");
        String tipoDocumentoMid = (String) variables.getVariable("tipoDocumentoMid");
        Integer anioFiscal = (Integer) variables.getVariable("anioFiscalMid");
        Integer mesFiscal = (Integer) variables.getVariable("mesFiscalMid");
        boolean periodoEneMar2008 = false;

        // Only fiscal year 2008 with month 1 to 3 enables the relaxed 2008 rules; for example
        // 2008/3 gives true and 2008/4 gives false.
        if (anioFiscal.equals(2008) && mesFiscal.intValue() < 4) {
            periodoEneMar2008 = true;
        }
        StringBuilder datosRegistro = new StringBuilder();

        // New validators are built for every record, and the same ISD validator is used both
        // inside the exemption validator and directly at the end.
        ValidadorExencionISD validadorISD = new ValidadorExencionISD(this, MONTO_EXENTO_ENERO_2026);
        ValidadorExencionImpuestos validadorExencion = new ValidadorExencionImpuestos(this, validadorISD, MONTO_EXENTO_ENE_2016, CERO);
        ValidadorTransaccion validadorTrx = new ValidadorTransaccion(this);
        ValidadorIFI validadorIFI = new ValidadorIFI(this);

        // Must run before any check, since it fills datosRegistro and every later message is built
        // from its contents.
        validacionesDocumentoMid(item, tipoDocumentoMid, datosRegistro);
        validadorExencion.validacionesDivisas(item, datosRegistro, mapaExencionImpuestos, anioFiscal, mesFiscal, tipoDocumentoMid);
        validaTipoIdentif(item, datosRegistro, periodoEneMar2008, Util.esMayorOIgualAgosto2026(anioFiscal, mesFiscal));
        // Province runs before canton and telephone because a rewritten "99" province is what the
        // canton key and the province lookup for the phone then use.
        validaProv(item, datosRegistro, mapaProvincias, periodoEneMar2008);
        validaCantonOrdenante(item, datosRegistro, periodoEneMar2008, mapaCantones);
        validaPaices(item, datosRegistro, mapaPaices);
        validadorTrx.validaMotivo(item, datosRegistro);
        validadorTrx.validacion800(item, datosRegistro);

        // Dates are not checked for motive codes 516, 517, 800 and 000; for example motive "800"
        // skips validaFechas entirely.
        if (!"516".equals(item.getMotTrx()) && !"517".equals(item.getMotTrx()) && !VALOR_800.equals(item.getMotTrx()) && !VALOR_000.equals(item.getMotTrx())) {
            validadorTrx.validaFechas(item, datosRegistro, mapaMotivoTransacciones, anioFiscal, mesFiscal, periodoEneMar2008, tipoDocumentoMid);
        }

        ContextoValidacionIFI ctxIFI = new ContextoValidacionIFI.Builder()
                .mapaFormaPago(mapaFormaPago)
                .tipoDocumentoMid(tipoDocumentoMid)
                .mapaInstitucionesFinancieras(mapaInstitucionesFinancieras)
                .mapaTarjetasCredito(mapaTarjetasCredito)
                .anioFiscal(anioFiscal)
                .mesFiscal(mesFiscal)
                .mapaTipoMonedas(mapaTipoMonedas)
                .mapaMotivoTransacciones(mapaMotivoTransacciones)
                .build();

        validadorIFI.validaIFI(item, datosRegistro, ctxIFI);
        validadorIFI.validarRealizaTransaccion(item, datosRegistro, mapaEntidadRealizaTransaccion);

        validarReverso(item, datosRegistro);
        validarTransaccionImportacion(item, datosRegistro, anioFiscal);
        validarTelefono(item, mapaProvincias, datosRegistro);
        // From fiscal 2026 on, the exempt and not-subject amounts and field validity are checked;
        // earlier years get only the 901 check.
        if (anioFiscal.intValue() >= ANIO_FISCAL_2026) {
            validadorISD.validarMontoExcentoNoSujeto(item);
            validadorISD.validarVigenciaDeCampos(item, anioFiscal);
        } else {
            validadorISD.validar901PeriodosAnteriores(item, anioFiscal);
        }
    }

    /**
     * The Util date tests are tried from newest to oldest and the first match wins, so a date that
     * passes validarFechaEnero2022 but not validarFechaEnero2025 gives 5109.79; a date matching
     * none gives 5000.24.
     */
    public static BigDecimal fncMontoExento(final String fechaTrx) {
        BigDecimal montoExento;
        if (Util.validarFechaEnero2025(fechaTrx)) {
            montoExento = MONTO_EXENTO_ENERO_2025;
        }else if(Util.validarFechaEnero2022(fechaTrx)) {
             montoExento = MONTO_EXENTO_ENE_2022;
        }else if (Util.validarFechaEnero2019(fechaTrx)) {
            montoExento = MONTO_EXENTO_ENE_2019;
        } else {
            montoExento = MONTO_EXENTO_MAY_2016;
        }
        return montoExento;
    }

    private void validaTipoIdentif(final DetalleTransacionesFinales item, final StringBuilder datosRegistro, final boolean periodoEneMar2008, final boolean periodoMayorAgosto2026) {
        // The type code must be a key of mapaTiposIdentificacion (C, R, E, N), except in January
        // to March 2008, when an unknown code still goes on to the number checks.
        if (mapaTiposIdentificacion.get(item.getTipoIdLoc()) == null && !periodoEneMar2008) {
            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + "el campo 'Tipo de Identificacion': " + item.getTipoIdLoc() + NO_ES_VALIDO);
            super.addCritica(c);
        } else {
            validaNumIdLoc(item, datosRegistro, periodoEneMar2008, periodoMayorAgosto2026);
        }
    }
    private void validaNumIdLoc(DetalleTransacionesFinales item, StringBuilder datosRegistro, boolean periodoEneMar2008,
        boolean periodoMayorAgosto2026) {
        // With code 'N' in January to March 2008 or from August 2026, the number must be exactly
        // "NA"; in other periods 'N' goes through the general identification check.
        if ((periodoEneMar2008 || periodoMayorAgosto2026) && item.getTipoIdLoc().charAt(0) == 'N') {
            if (!"NA".equals(item.getNumIdLoc().toString())) {
                Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + "el campo 'Identificacion' del "
                    + "ordenante: " + item.getNumIdLoc() + ", no contiene una identificacion valida. Solo puede ser 'NA' cuando el codigo es 'N'");
                super.addCritica(c);
            }
        } else {
            validaTipoIdLoc(item, datosRegistro);
        }
    }

    private void validaTipoIdLoc(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
        // A cedula on an incoming ("E") transaction is only checked for length 10; every other
        // combination uses Util.validaIdentificacion with the first letter of the type.
        if (item.getTipoIdLoc().charAt(0) == 'C' && ENTRADA_DIVISAS.equals(item.getTipoTrx())) {
            if (item.getNumIdLoc().length() != 10) {
                Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + "el campo 'Identificacion' del ordenante: "
                    + item.getNumIdLoc() + ", no contiene una identificacion valida. Debe ser 10 caracteres");
                super.addCritica(c);
            }
        } else {
            if (!Util.validaIdentificacion(item.getTipoIdLoc().charAt(0), item.getNumIdLoc())) {
                Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + "el campo 'Identificacion' del "
                    + "ordenante: " + item.getNumIdLoc() + ", no contiene una identificacion valida..");
                super.addCritica(c);
            }
        }
    }

    private void validaProv(final DetalleTransacionesFinales item, final StringBuilder datosRegistro, final Map<?, ?> mapaProvincias, final boolean periodoEneMar2008) {
        // In January to March 2008, "00" is replaced by "99" in the record without any lookup;
        // otherwise the code must be a key of the province map.
        if (periodoEneMar2008 && "00".equals(item.getProvLoc())) {
            item.setProvLoc("99");
        } else {
            if (mapaProvincias.get(item.getProvLoc()) == null) {
                Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + "el campo 'Provincia' del ordenante: " + item.getProvLoc() + NO_ES_VALIDO);
                super.addCritica(c);
            }
        }
    }

    private void validaCantonOrdenante(final DetalleTransacionesFinales item, final StringBuilder datosRegistro, final boolean periodoEneMar2008, final Map<?, ?> mapaCantones) {
        if (periodoEneMar2008 && "00".equals(item.getCantLoc())) {
            item.setCantLoc("99");
        } else {
            // Canton keys join province and canton codes, for example "17" and "01" give "1701",
            // so the canton must belong to the record's province.
            if (mapaCantones.get(item.getProvLoc().concat(item.getCantLoc())) == null) {
                Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + "el campo 'Canton' del ordenante: " + item.getCantLoc() + NO_ES_VALIDO);
                super.addCritica(c);
            }
        }
    }

    private void validaPaices(final DetalleTransacionesFinales item, final StringBuilder datosRegistro, final Map<?, ?> mapaPaices) {
        // A country missing from the map and the country "EC" give different messages; only a
        // known foreign country passes.
        if (mapaPaices.get(item.getPais()) == null) {
            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + "el campo 'Pais' de origen de transferencia: " + item.getPais() + NO_ES_VALIDO);
            super.addCritica(c);
        } else if ("EC".equals(item.getPais())) {
            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + " el campo 'Pais' de origen de transferencia debe ser diferente de 'EC' (ECUADOR).");
            super.addCritica(c);
        }
    }

    private void validacionesDocumentoMid(final DetalleTransacionesFinales item, final String tipoDocumentoMid, final StringBuilder datosRegistro) {
        // IFI documents identify the record by transaction number alone; other documents use type,
        // date, ordering party ID and origin country.
        if (tipoDocumentoMid.equals("IFI")) {
            datosRegistro.append("\r\n En el Registro de Transacciones Finales con el Numero de Transaccion: ").append(item.getNumeroTrx()).append(", ");
        } else {
            datosRegistro.append("\r\nEn el Registro de Transacciones Finales con Tipo de Transaccion: ").append(item.getTipoTrx()).append(", Fecha de Transaccion: ").append(item.getFechaTrx()).append(", Numero de Identificacion del Ordenante: ").
                append(item.getNumIdLoc()).append(", Codigo de Pais de Origen: ").append(item.getPais()).append("; ");
        }
    }

    private void validarReverso(final DetalleTransacionesFinales item, final StringBuilder datosRegistro) {
        // Only "N" (normal) and "R" (reversal result) are accepted.
        if (mapaTransaccionReverso.get(item.getRevTrx()) == null) {
            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + "el campo Transaccion normal o resultado de reverso: " + item.getRevTrx() + NO_ES_VALIDO);
            super.addCritica(c);
        }
    }

    private void validarTransaccionImportacion(final DetalleTransacionesFinales item, final StringBuilder datosRegistro, final Integer anioFiscal) {
        // From 2009 the import flag is required and must be AI or NI; before 2009 any non-empty
        // value is an error.
        if (anioFiscal.intValue() >= 2009) {
            if (item.getTrxImp() == null || "".equals(item.getTrxImp())) {
                Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + "el campo 'Transaccion corresponde a importacion'" + ES_REQUERIDO);
                super.addCritica(c);
            } else {
                if (mapaTransaccionPorImportacion.get(item.getTrxImp()) == null) {
                    Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + "el campo 'Transaccion corresponde a importacion': " + item.getTrxImp() + NO_ES_VALIDO);
                    super.addCritica(c);
                }
            }
        } else {
            if (item.getTrxImp() != null && !"".equals(item.getTrxImp())) {
                Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + "el campo 'Transaccion corresponde a importacion', es requerido solo a partir del 2009.");
                super.addCritica(c);
            }
        }
    }

    private void validarTelefono(final DetalleTransacionesFinales item, final Map<?, ?> mapaProvincias, final StringBuilder datosRegistro) {
        if (item.getTelfLoc() != null) {
            String codigoProvincia = "";
            // The province entry is read by reflection through its getCodigo method; any failure,
            // including a province missing from the map, leaves the code empty for the prefix
            // check.
            try {
                Method methodCodigo = mapaProvincias.get(item.getProvLoc()).getClass().getMethod("getCodigo");
                codigoProvincia = (String) methodCodigo.invoke(mapaProvincias.get(item.getProvLoc()));
            } catch (Exception e) {
                codigoProvincia = "";
            }
            // The length must be 7, 8 or 9; any other length is reported, and checking continues.
            if (!(item.getTelfLoc().length() == LONGITUD_TELEFONO_7 || item.getTelfLoc().length() == LONGITUD_TELEFONO_8 || item.getTelfLoc().length() == LONGITUD_TELEFONO_9)) {
                Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + "el campo 'Telefono': " + item.getTelfLoc()
                    + ", no tiene la longitud correcta (7,9 o 10), en caso de tener 9 digitos debe coincidir el prefijo.");
                super.addCritica(c);
            }
            if (item.getTelfLoc().length() == LONGITUD_TELEFONO_8) {
                // Eight-digit numbers are checked with a leading zero, for example "22345678"
                // becomes "022345678" and is compared with the province code.
                String telfLoc = "0" + item.getTelfLoc();
                if (!Util.validarTelefonoProvincia(telfLoc, codigoProvincia)) {
                    Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + "el campo 'Telefono': 0" + item.getTelfLoc() + ", no pertenece a la provincia indicada.");
                    super.addCritica(c);
                }
            }
        }
        // Called for every record, so a missing telephone is reported as well as an empty one.
        validacionTelefonoObligatorio(item, datosRegistro);
    }

    private void validacionTelefonoObligatorio(final DetalleTransacionesFinales item, final StringBuilder datosRegistro) {
        if (null == item.getTelfLoc() || "".equals(item.getTelfLoc())) {
            Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + "el campo 'Telefono' es obligatorio.");
            super.addCritica(c);
        }
    }
}
