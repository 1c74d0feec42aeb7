/*
 * Drives ConceptoDetalleTransaccionesFinales on one record at a time: each test starts from a
 * record that passes, changes a few fields in a lambda, validates it under a document type and
 * fiscal period, and checks the formatted criticas by substring. The variables come from
 * ValidarAnexoMid.crearVariables, so the expectations rest on the catalogs that loader puts in.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.conceptos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.gov.sri.anexo.servicio.core.validacion.CriticasConceptoHandler;
import ec.gov.sri.anexo.servicio.mid.validaciones.ValidarAnexoMid;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ConceptoDetalleTransaccionesFinalesTest {

    /** An IFI record of March 2025 that passes every check. */
    private static DetalleTransacionesFinales registroCorrecto() {
        // montoExento 1000.00 stays under both the 2025 IFI maximum of 5188.26 and the 2026
        // maximum of 1446.00, and motive 105 with trxImp AI needs the DAI number that numDau
        // gives.
        DetalleTransacionesFinales item = new DetalleTransacionesFinales();
        item.setTipoTrx("S");
        item.setNumeroTrx("1001");
        item.setFechaTrx("10/03/2025");
        item.setTipoIdLoc("C");
        item.setNumIdLoc("1710034065");
        item.setRazSocialLoc("COMERCIAL ANDINA");
        item.setProvLoc("17");
        item.setCantLoc("01");
        item.setTelfLoc("22345678");
        item.setNomExt("GLOBAL SUPPLY INC");
        item.setPais("US");
        item.setCodMonTrx("USD");
        item.setMotTrx("105");
        item.setFormaTrx("10");
        item.setEntidadTrx("D");
        item.setNumDau("028-2025-10-00012345");
        item.setTrxImp("AI");
        item.setRevTrx("N");
        item.setMontoExento(new BigDecimal("1000.00"));
        return item;
    }

    /**
     * A fresh handler and concepto per call keep one case's criticas out of the next; the change
     * runs after registroCorrecto builds the record and before validation.
     */
    private static List<String> validar(String tipoDocumento, int anio, int mes, Consumer<DetalleTransacionesFinales> cambio) {
        CriticasConceptoHandler handler = new CriticasConceptoHandler();
        ConceptoDetalleTransaccionesFinales concepto = new ConceptoDetalleTransaccionesFinales(handler,
                ValidarAnexoMid.crearVariables(tipoDocumento, anio, mes));
        DetalleTransacionesFinales item = registroCorrecto();
        cambio.accept(item);
        concepto.validarConcepto(item);
        // Messages are not trimmed here, so an expected text that starts a message keeps its
        // leading line break.
        return handler.getCriticas().stream().map(c -> c.getSeveridad() + ": " + c.getMensaje()).collect(Collectors.toList());
    }

    private static List<String> validar(Consumer<DetalleTransacionesFinales> cambio) {
        return validar("IFI", 2025, 3, cambio);
    }

    private static void contiene(List<String> criticas, String... esperados) {
        for (String esperado : esperados) {
            // Each expected text needs some critica containing it; texts may match the same or
            // different criticas, and order is not checked.
            assertTrue(criticas.stream().anyMatch(c -> c.contains(esperado)), () -> "falta '" + esperado + "' en " + criticas);
        }
    }

    private static void noContiene(List<String> criticas, String texto) {
        assertTrue(criticas.stream().noneMatch(c -> c.contains(texto)), () -> "sobra '" + texto + "' en " + criticas);
    }

    @Test
    void registroCorrectoNoTieneCriticas() {
        assertEquals(List.of(), validar(item -> { }));
        // January 2026 is clean too: no card, reinsurance or 901 field is set, and 1000.00 is
        // within 1446.00.
        assertEquals(List.of(), validar("IFI", 2026, 1, item -> { }));
    }

    @Test
    void validaLosCamposDelRegistro() {
        // A BCE document keeps the IFI-only checks out; each bad field gives its own critica.
        List<String> criticas = validar("BCE", 2025, 3, item -> {
            item.setTipoIdLoc("X");
            // Only the province changes, yet the unchanged canton 01 is also expected to be
            // rejected.
            item.setProvLoc("18");
            item.setPais("ZZ");
            item.setRevTrx("A");
            item.setTrxImp("XX");
            item.setTelfLoc("123");
        });
        // The full first text shows the record prefix: type, date, identification and country,
        // then a semicolon and the field message.
        contiene(criticas, "ERROR: \r\nEn el Registro de Transacciones Finales con Tipo de Transaccion: S, Fecha de Transaccion: 10/03/2025, "
                + "Numero de Identificacion del Ordenante: 1710034065, Codigo de Pais de Origen: ZZ; el campo 'Tipo de Identificacion': X, no es valido.",
                "el campo 'Provincia' del ordenante: 18, no es valido.", "el campo 'Canton' del ordenante: 01, no es valido.",
                "el campo 'Pais' de origen de transferencia: ZZ, no es valido.", "reverso: A, no es valido.",
                "'Transaccion corresponde a importacion': XX, no es valido.", "el campo 'Telefono': 123, no tiene la longitud correcta");
        contiene(validar(item -> item.setPais("EC")), "debe ser diferente de 'EC'");
        contiene(validar(item -> item.setTrxImp(null)), "'Transaccion corresponde a importacion', es requerido.");
    }

    @Test
    void validaIdentificacionPorTipo() {
        // The default type C with a wrong check digit, 6 where 5 is due; the expected text ends
        // with two periods.
        contiene(validar(item -> item.setNumIdLoc("1710034066")), "1710034066, no contiene una identificacion valida..");
        // A cedula on an incoming transaction is only checked for its length.
        assertEquals(List.of(), validar(item -> {
            item.setTipoTrx("E");
            item.setNumIdLoc("1710034066");
        }).stream().filter(c -> c.contains("'Identificacion'")).collect(Collectors.toList()));
        contiene(validar(item -> {
            item.setTipoTrx("E");
            // On an incoming transaction a nine-digit cedula fails on length alone.
            item.setNumIdLoc("171003406");
        }), "Debe ser 10 caracteres");
    }

    @Test
    void codigoNExigeNaDesdeAgosto2026() {
        Consumer<DetalleTransacionesFinales> tipoN = item -> {
            item.setTipoIdLoc("N");
            item.setNumIdLoc("123");
        };
        // July 2026 still accepts any number for type N; from August 2026 only NA does.
        noContiene(validar("IFI", 2026, 7, tipoN), "'Identificacion'");
        contiene(validar("IFI", 2026, 8, tipoN), "123, no contiene una identificacion valida. Solo puede ser 'NA' cuando el codigo es 'N'");
        noContiene(validar("IFI", 2026, 8, item -> {
            item.setTipoIdLoc("N");
            item.setNumIdLoc("NA");
        }), "'Identificacion'");
    }

    @Test
    void eneroAMarzo2008RelajaLasReglas() {
        // A one-element array lets the lambda hand the record out, so the test can see fields that
        // validation rewrote.
        DetalleTransacionesFinales[] validado = new DetalleTransacionesFinales[1];
        List<String> criticas = validar("IFI", 2008, 3, item -> {
            validado[0] = item;
            item.setTipoIdLoc("N");
            item.setNumIdLoc("123");
            item.setProvLoc("00");
            item.setCantLoc("00");
            item.setMotTrx("410");
            item.setRegisBce("BCE-1");
            item.setNumDau(null);
        });
        // Province and canton 00 are rewritten to 99 in this period and then raise no critica.
        assertEquals("99", validado[0].getProvLoc());
        assertEquals("99", validado[0].getCantLoc());
        // The N-type rule and a message about a field required only from 2009 still appear, while
        // the BCE register date is not demanded for motive 410.
        contiene(criticas, "Solo puede ser 'NA'", "es requerido solo a partir del 2009.");
        noContiene(criticas, "'Provincia'");
        noContiene(criticas, "'Canton'");
        noContiene(criticas, "'Fecha de registro de pago por credito externo en el BCE' es requerido.");
        // From April 2008 the relaxations end.
        contiene(validar("IFI", 2008, 4, item -> item.setProvLoc("00")), "el campo 'Provincia' del ordenante: 00, no es valido.");
    }

    @Test
    void validaTelefonoPorProvincia() {
        // The eight-digit 42345678 is reported with a leading zero as 042345678, outside province
        // 17.
        contiene(validar(item -> item.setTelfLoc("42345678")), "el campo 'Telefono': 042345678, no pertenece a la provincia indicada.");
        assertEquals(List.of(), validar(item -> item.setTelfLoc("2345678")));
        contiene(validar(item -> item.setTelfLoc("")), "el campo 'Telefono' es obligatorio.");
        contiene(validar(item -> item.setTelfLoc(null)), "el campo 'Telefono' es obligatorio.");
    }

    @Test
    void validaMotivoEconomico() {
        // Motive 516 only warns; contiene looks for the severity and the text separately, so they
        // could match two criticas.
        contiene(validar(item -> item.setMotTrx("516")), "ADVERTENCIA: ", "Codigo 516 utilizar unicamente para operaciones con codificacion temporal");
        contiene(validar(item -> {
            item.setMotTrx("517");
            // A transaction date before 2016 makes motive 517 an error.
            item.setFechaTrx("31/12/2015");
        }), "ERROR: ", "Codigo 517 no aplica para el periodo ingresado");
        contiene(validar(item -> item.setMotTrx("800")), "Codigo 800 no es valido");
        contiene(validar(item -> item.setMotTrx("999")), "'Motivo economico de la transaccion': 999, no es valido. cod.010");
        contiene(validar(item -> item.setMotTrx("320")), "'Motivo economico de la transaccion': 320, no es valido. cod.011");
        // Motive 410 on the default record needs both BCE register fields and clashes with trxImp
        // AI.
        List<String> credito = validar(item -> item.setMotTrx("410"));
        contiene(credito, "'Numero de registro de pago por credito externo en el BCE' es requerido.",
                "'Fecha de registro de pago por credito externo en el BCE' es requerido.", "410, no es valido, si la Transaccion corresponde a importacion");
        contiene(validar(item -> {
            item.setMotTrx("410");
            item.setRegisBce("BCE-1");
            // A BCE date in 1999 is rejected even when the register number is given.
            item.setFechaBCE("31/12/1999");
        }), "'Fecha de registro de pago por credito externo en el BCE' no es valido.");
        // The default motive 105 is rejected once the transaction is not an import.
        contiene(validar(item -> item.setTrxImp("NI")), "105, no es valido, si la Transaccion No corresponde a importacion");
        contiene(validar(item -> item.setMotTrx("650")), "'Motivo economico de la transaccion' es 'TRANSFERENCIAS ENTRE CUENTAS PROPIAS - SALIDA'.");
        // Direction checks: 730 is wrong for an outgoing S, 710 and 615 for an incoming E; the
        // double space belongs to the expected text.
        contiene(validar(item -> item.setMotTrx("730")), "igual a: 730  es incorrecto si el campo 'Tipo de Transaccion' es: S .");
        contiene(validar(item -> {
            item.setMotTrx("710");
            item.setTipoTrx("E");
        }), "igual a: 710  es incorrecto si el campo 'Tipo de Transaccion' es: E .");
        contiene(validar(item -> {
            item.setMotTrx("615");
            item.setTipoTrx("E");
        }), "igual a: 615  es incorrecto");
        // For a BCE document, motive 615 with type E raises no such critica.
        noContiene(validar("BCE", 2025, 3, item -> {
            item.setMotTrx("615");
            item.setTipoTrx("E");
        }), "es incorrecto");
        contiene(validar(item -> item.setMotTrx("210")), "el campo 'Contrato de reaseguro' , es requerido.");
        noContiene(validar("IFI", 2026, 1, item -> item.setMotTrx("210")), "'Contrato de reaseguro' , es requerido.");
    }

    @Test
    void validaDocumentoIFI() {
        // Both an unknown form, 99, and form 20 are rejected for IFI.
        contiene(validar(item -> item.setFormaTrx("99")), "'Forma de Entrada - Salida de Divisas': 99, no es valido.");
        contiene(validar(item -> item.setFormaTrx("20")), "'Forma de Entrada - Salida de Divisas': 20, no es valido.");
        // Form 35 needs card type, issuer and class; the double space in the class label belongs
        // to the expected text.
        contiene(validar(item -> item.setFormaTrx("35")), "'Tipo Tarjeta de Credito' es requerido.",
                "'Emisor de la Tarjeta de Credito Internacional' es requerido.", "'Clase de  Tarjeta de Credito' es requerido.");
        contiene(validar(item -> {
            item.setFormaTrx("35");
            item.setTarjCred("ZZ");
            item.setEmisor("9999");
            item.setClaseTarjCred("XX");
        }), "'Tipo Tarjeta de Credito': ZZ, no es valido.", "'Emisor de la Tarjeta de Credito Internacional': 9999, no es valido.",
                "'Clase de  Tarjeta de Credito': XX, no es valido.");
        assertEquals(List.of(), validar(item -> {
            item.setFormaTrx("35");
            item.setTarjCred("VI");
            item.setEmisor("0010");
            item.setClaseTarjCred("II");
        }));
        // With the default form 10, setting a card class and an issuer raises messages naming the
        // forms that allow them.
        contiene(validar(item -> {
            item.setClaseTarjCred("IC");
            item.setEmisor("0010");
        }), "sea igual a 35, 40, 45, 50, 70 o 75.", "sea igual a 35 o 40.");
        // From 2026 card type and issuer are no longer required.
        noContiene(validar("IFI", 2026, 1, item -> {
            item.setFormaTrx("35");
            item.setClaseTarjCred("II");
        }), "requerido");
        // Motive 105 with AI needs the DAI number, while motive 110 with AI must not carry one.
        contiene(validar(item -> item.setNumDau(null)), "'Numero de DAI /DAE o DAS' es obligatorio");
        contiene(validar(item -> {
            item.setMotTrx("110");
            item.setTrxImp("AI");
        }), "'Numero DAI /DAE o DAS' NO es  requerido.");
        contiene(validar(item -> item.setCodMonTrx("XYZ")), "'Codigo de la Moneda de transaccion': XYZ, no es valido.");
        // XYZ is unknown, while ECS is known but its dates do not cover March 2025.
        contiene(validar(item -> item.setCodMonTrx("ECS")), "ECS, no se encuentra en el rango de fechas valido para la moneda");
        // Other documents skip these checks.
        assertEquals(List.of(), validar("BCE", 2025, 3, item -> item.setFormaTrx("99")));
    }

    @Test
    void validaEntidadQueRealizaLaTransaccion() {
        contiene(validar(item -> item.setEntidadTrx("X")), "'Entidad que realiza la transaccion': X, no es valido.");
        contiene(validar(item -> item.setRucEnt("1790011674001")), "no es requerido cuando el campo 'Entidad que realiza la transaccion' es D.");
        contiene(validar(item -> item.setEntidadTrx("T")), "'RUC de la entidad que realiza la transaccion' es requerido.");
        contiene(validar(item -> {
            item.setEntidadTrx("M");
            // The company check digit of 179001167 is 4: the weights give 84, 84 % 11 = 7 and 11 -
            // 7 = 4, so a tenth digit of 5 fails.
            item.setRucEnt("1790011675001");
        }), "1790011675001, no es un RUC valido.");
        Consumer<DetalleTransacionesFinales> remesadora = item -> {
            item.setEntidadTrx("M");
            item.setRucEnt("1790011674001");
            item.setNomEnt("BANCO EXTERIOR");
        };
        // A valid remittance record dated 2025 is flagged for naming a foreign institution, while
        // the same record dated 31/12/2015 is clean.
        contiene(validar(remesadora), "'Institucion financiera en el exterior' no esta habilitado");
        assertEquals(List.of(), validar(remesadora.andThen(item -> item.setFechaTrx("31/12/2015"))));
    }

    @Test
    void validaExencionesEImpuestoALaSalidaDeDivisas() {
        contiene(validar(item -> item.setCodExencion("555")), "el campo 'Codigo de Exencion': 555, no es valido.");
        contiene(validar(item -> item.setMontoExento(new BigDecimal("-1"))), "el campo 'Monto Exento': -1, no es valido.");
        // For IFI in 2025 the maximum follows the date 10/03/2025, giving 5188.26, while BCE uses
        // the fixed January 2016 amount 1000.24, so one cent more fails.
        contiene(validar(item -> item.setMontoExento(new BigDecimal("5200"))), "no puede ser mayor al monto exento de 5188.26.");
        contiene(validar("BCE", 2025, 3, item -> item.setMontoExento(new BigDecimal("1000.25"))),
                "no puede ser mayor al monto exento de 1000.24.");
        // From January 2026 the ISD amount 1446.00 is the maximum.
        contiene(validar("IFI", 2026, 1, item -> item.setMontoExento(new BigDecimal("1446.01"))), "no puede ser mayor al monto exento de 1446.00.");
        // The 901 message names the record by its number 1001, since ISD messages carry no record
        // prefix.
        contiene(validar(item -> item.setCodExencion("901")), "Numero de Transaccion: 1001, el campo 'Codigo de Exencion': 901, "
                + "no es valido para el periodo fiscal 2025, aplica a partir del 2026.");
        assertEquals(List.of(), validar("IFI", 2026, 1, item -> item.setCodExencion("901")));
        // -5 is reported as negative but is not above zero, so the both-above-zero rule stays
        // quiet, and each of the three out-of-force fields gives its own critica.
        contiene(validar("IFI", 2026, 1, item -> {
            item.setMontoNoSujeto(new BigDecimal("-5"));
            item.setTarjCred("VI");
            item.setEmisor("0010");
            item.setContReas("CR-1");
        }), "el campo 'Monto No Sujeto': -5, no es valido.", "'Tipo Tarjeta de Credito': VI, no esta vigente para el periodo fiscal 2026.",
                "'Emisor de la Tarjeta de Credito Internacional': 0010, no esta vigente", "'Contrato de reaseguro': CR-1, no esta vigente");
        contiene(validar("IFI", 2026, 1, item -> item.setMontoNoSujeto(BigDecimal.TEN)), "no pueden ser ambos mayores a cero.");
    }

    @Test
    void montoExentoSegunFechaDeTransaccion() {
        // Dates on either side of a new year show the yearly step: 5109.79 to 5188.26 into 2025,
        // and 5000.24 to 5017.52 into 2019.
        assertEquals(new BigDecimal("5188.26"), ConceptoDetalleTransaccionesFinales.fncMontoExento("01/01/2025"));
        assertEquals(new BigDecimal("5109.79"), ConceptoDetalleTransaccionesFinales.fncMontoExento("31/12/2024"));
        assertEquals(new BigDecimal("5017.52"), ConceptoDetalleTransaccionesFinales.fncMontoExento("01/01/2019"));
        assertEquals(new BigDecimal("5000.24"), ConceptoDetalleTransaccionesFinales.fncMontoExento("31/12/2018"));
    }
}
