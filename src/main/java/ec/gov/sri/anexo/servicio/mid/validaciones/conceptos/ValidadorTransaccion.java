/*
 * Checks one final-transaction detail record against rules on its economic motive code and the
 * fields that depend on it, adding a Critica to the shared Concepto for each broken rule. Callers
 * run validaMotivo, validacion800 and validaFechas on each record. validaFechas first confirms
 * that the motive exists in the catalog map, and only then runs the catalog date check and the BCE
 * registration, import, ordering-party, transaction-type and reinsurance checks. datosRegistro
 * prefixes every message and is only read, never changed. Nothing is returned, and concepto is the
 * only state, shared by every call on the instance.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.conceptos;

import ec.gov.sri.anexo.modelo.RigMidMotivoTransaccion;
import ec.gov.sri.anexo.servicio.core.validacion.Concepto;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;
import ec.gov.sri.anexo.utils.DateUtil;
import ec.gov.sri.validacion.Critica;
import ec.gov.sri.validacion.CriticaEstandar;
import ec.gov.sri.validacion.Severidad;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ValidadorTransaccion {

	/**
	 * Message fragments joined by plain concatenation, so spacing and punctuation in the final
	 * text come from these literals.
	 */
	private static final String MOTIVO_ECONOMICO = "el campo 'Motivo economico de la transaccion': ";
	private static final String CODIGO = "Codigo ";

	private static final String NO_ES_VALIDO = ", no es valido.";
	private static final String NO_ES_REQUERIDO = ", no es requerido.";
	private static final String ES_REQUERIDO = ", es requerido.";

	private static final String VALOR_800 = "800";
	private static final String VALOR_000 = "000";

	private static final String VALOR_MOT_TRX = "VALOR_MOT_TRX";
	private static final String VALOR_TIPO_TRX = "VALOR_TIPO_TRX";

	private static final String VALOR_710 = "710";
	private static final String VALOR_720 = "720";

	/**
	 * Membership decides the branch in validaMotTrx600: codes in the 600 list go to validaTipoTrx,
	 * and codes in the 700 list are judged inline by tipoTrx.
	 */
	private static final List<String> LISTA_MOT_TRX_600 = Arrays.asList("610", "615", "620", "625", "630", "635", "640", "645", "650");
	private static final List<String> LISTA_MOT_TRX_700 = Arrays.asList("710", "715", "720", "725", "730", "735", "740", "745", "750");

	/**
	 * Keyed by the trxImp flag; the text is appended to validaImportacion messages. It is only
	 * read after the static block fills it.
	 */
	private static final Map<String, String> MAPA_TRX_IMPORTACION = new HashMap<>();

	static {
		MAPA_TRX_IMPORTACION.put("AI", "Transaccion corresponde a importacion");
		MAPA_TRX_IMPORTACION.put("NI", "Transaccion No corresponde a importacion");
	}

	/**
	 * Collects every critica this validator raises; the constructor keeps the reference as given.
	 */
	private final Concepto concepto;

	ValidadorTransaccion(Concepto concepto) {
		this.concepto = concepto;
	}

	/**
	 * Only motives 516 and 517 are judged. A warning is added when Util.validarFechaEne2016
	 * accepts fechaTrx, otherwise an error; any other code adds nothing.
	 */
	void validaMotivo(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		if ("516".equals(item.getMotTrx()) || "517".equals(item.getMotTrx())) {
			if (Util.validarFechaEne2016(item.getFechaTrx())) {
				final Critica c = new CriticaEstandar(1l, Severidad.ADVERTENCIA, datosRegistro.toString() + MOTIVO_ECONOMICO + CODIGO + item.getMotTrx()
						+ " utilizar unicamente para operaciones con codificacion temporal");
				concepto.addCritica(c);
			} else {
				final Critica c = new CriticaEstandar(1l, Severidad.ERROR, datosRegistro.toString() + MOTIVO_ECONOMICO + CODIGO + item.getMotTrx()
						+ " no aplica para el periodo ingresado");
				concepto.addCritica(c);
			}
		}
	}

	/**
	 * Motives 800 and 000 are always an error, whatever the other fields hold; validaImportacion
	 * skips these two codes so the record is not flagged twice there.
	 */
	void validacion800(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		if (VALOR_800.equals(item.getMotTrx()) || VALOR_000.equals(item.getMotTrx())) {
			final Critica c = new CriticaEstandar(1l, Severidad.ERROR, datosRegistro.toString() + MOTIVO_ECONOMICO + CODIGO + item.getMotTrx() + " no es valido");
			concepto.addCritica(c);
		}
	}

	/**
	 * Map values must expose getFechaInicio and getFechaFin, which
	 * DateUtil.obtenerFechaPorNombreMetodo looks up by name. For motives 650 and 750 they must
	 * also be RigMidMotivoTransaccion, because validaOrdenante casts them.
	 */
	void validaFechas(DetalleTransacionesFinales item, StringBuilder datosRegistro, Map<?, ?> mapaMotivoTransacciones, Integer anioFiscal,
			Integer mesFiscal, boolean periodoEneMar2008, String tipoDocumentoMid) {
		// An unknown motive gives cod.010 and stops here, since the dependent checks need the
		// catalog entry (validaOrdenante reads its description).
		if (mapaMotivoTransacciones.get(item.getMotTrx()) == null) {
			final Critica c = new CriticaEstandar(1l, Severidad.ERROR, datosRegistro.toString() + MOTIVO_ECONOMICO + item.getMotTrx() + NO_ES_VALIDO + " cod.010");
			concepto.addCritica(c);
		} else {
			Date fechaFin = DateUtil.obtenerFechaPorNombreMetodo(mapaMotivoTransacciones.get(item.getMotTrx()), "getFechaFin");
			Date fechaInicio = DateUtil.obtenerFechaPorNombreMetodo(mapaMotivoTransacciones.get(item.getMotTrx()), "getFechaInicio");
			// A motive outside its catalog validity for the fiscal period gives cod.011, but the
			// remaining checks still run.
			if (!DateUtil.esValidoFechaPeriodoFiscalFechasCatalogo(fechaInicio, fechaFin, anioFiscal, mesFiscal)) {
				final Critica c = new CriticaEstandar(1l, Severidad.ERROR, datosRegistro.toString() + MOTIVO_ECONOMICO + item.getMotTrx() + NO_ES_VALIDO + " cod.011");
				concepto.addCritica(c);
			}
			validaNumeroRegistro(item, datosRegistro);
			validaFechaDeRegistro(item, datosRegistro, periodoEneMar2008);
			validaImportacion(item, datosRegistro);
			validaOrdenante(item, datosRegistro, mapaMotivoTransacciones);
			// VALOR_MOT_TRX y VALOR_TIPO_TRX se reemplazan al registrar la critica
			final String mensajeErrorTipoTrx = datosRegistro.toString() + " el valor del campo 'Motivo economico de la transaccion' igual a: "+ VALOR_MOT_TRX +"  es incorrecto si el campo 'Tipo de Transaccion' es: "+ VALOR_TIPO_TRX +" .";
			// Built once with placeholders so each critica in the type checks can fill in its own
			// motive and type.
			validaMotTrx600(item, mensajeErrorTipoTrx, tipoDocumentoMid);
			// Reinsurance rules apply only when Util.esMenorAEnero2026 accepts the fiscal year and
			// month; validaREASEGURO is package-visible and can also be called on its own.
			if (Util.esMenorAEnero2026(anioFiscal, mesFiscal)) {
				validaREASEGURO(item, datosRegistro);
			}
		}
	}

	/**
	 * Motives 410, 710 and 720 require a non-empty regisBce, and every other motive must leave it
	 * null or empty. For example, motive 105 with regisBce "123" gives "no es requerido".
	 */
	private void validaNumeroRegistro(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		if (!"410".equals(item.getMotTrx()) && !VALOR_710.equals(item.getMotTrx()) && !VALOR_720.equals(item.getMotTrx())) {
			if (item.getRegisBce() != null && !"".equals(item.getRegisBce())) {
				final Critica c = new CriticaEstandar(1l, Severidad.ERROR, datosRegistro.toString()
						+ "el campo 'Numero de registro de pago por credito externo en el BCE': " + item.getRegisBce() + NO_ES_REQUERIDO);
				concepto.addCritica(c);
			}
		} else {
			if (item.getRegisBce() == null || "".equals(item.getRegisBce())) {
				final Critica c = new CriticaEstandar(1l, Severidad.ERROR, datosRegistro.toString()
						+ "el campo 'Numero de registro de pago por credito externo en el BCE' es requerido.");
				concepto.addCritica(c);
			}
		}
	}

	/**
	 * Uses the same three-code split as validaNumeroRegistro; for those codes the date is required
	 * and is checked in validaFechaBCE.
	 */
	private void validaFechaDeRegistro(DetalleTransacionesFinales item, StringBuilder datosRegistro, boolean periodoEneMar2008) {
		if (!"410".equals(item.getMotTrx()) && !VALOR_710.equals(item.getMotTrx()) && !VALOR_720.equals(item.getMotTrx())) {
			if (item.getFechaBCE() != null && !"".equals(item.getFechaBCE())) {
				final Critica c = new CriticaEstandar(1l, Severidad.ERROR, datosRegistro.toString()
						+ "el campo 'Fecha de registro de pago por credito externo en el BCE': " + item.getFechaBCE() + NO_ES_REQUERIDO);
				concepto.addCritica(c);
			}
		} else {
			validaFechaBCE(item, datosRegistro, periodoEneMar2008);
		}
	}

	/**
	 * A present date must pass DateUtil.verificarFecha with 2000 as its second argument. A missing
	 * date is an error unless periodoEneMar2008 is true.
	 */
	private void validaFechaBCE(DetalleTransacionesFinales item, StringBuilder datosRegistro, boolean periodoEneMar2008) {
		if (item.getFechaBCE() != null && !"".equals(item.getFechaBCE())) {
			if (!DateUtil.verificarFecha(item.getFechaBCE(), 2000)) {
				final Critica c = new CriticaEstandar(1l, Severidad.ERROR, datosRegistro.toString()
						+ "el campo 'Fecha de registro de pago por credito externo en el BCE' no es valido.");
				concepto.addCritica(c);
			}
		} else {
			if (!periodoEneMar2008) {
				final Critica c = new CriticaEstandar(1l, Severidad.ERROR, datosRegistro.toString()
						+ "el campo 'Fecha de registro de pago por credito externo en el BCE' es requerido.");
				concepto.addCritica(c);
			}
		}
	}

	/**
	 * Motives 105 and 110 may not be flagged "NI", and all other motives may not be flagged "AI".
	 * The replace turns ", no es valido." into ", no es valido," so the sentence continues with
	 * "si la ...".
	 */
	private void validaImportacion(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		if (!VALOR_800.equals(item.getMotTrx()) && !VALOR_000.equals(item.getMotTrx())) {
			if (!"105".equals(item.getMotTrx()) && !"110".equals(item.getMotTrx())) {
				if ("AI".equals(item.getTrxImp())) {
					final Critica c = new CriticaEstandar(1l, Severidad.ERROR,
							datosRegistro.toString() + MOTIVO_ECONOMICO + item.getMotTrx() + NO_ES_VALIDO.replace(".", ",") + " si la " + MAPA_TRX_IMPORTACION.get("AI"));
					concepto.addCritica(c);
				}
			} else {
				if ("NI".equals(item.getTrxImp())) {
					final Critica c = new CriticaEstandar(1l, Severidad.ERROR,
							datosRegistro.toString() + MOTIVO_ECONOMICO + item.getMotTrx() + NO_ES_VALIDO.replace(".", ",") + " si la " + MAPA_TRX_IMPORTACION.get("NI"));
					concepto.addCritica(c);
				}
			}
		}
	}

	/**
	 * For 650 and 750, razSocialLoc must equal nomExt exactly (String.equals is case-sensitive),
	 * and a null razSocialLoc is always an error.
	 */
	private void validaOrdenante(DetalleTransacionesFinales item, StringBuilder datosRegistro, Map<?, ?> mapaMotivoTransacciones) {
		if ("650".equals(item.getMotTrx()) || "750".equals(item.getMotTrx())) {
			final String razSocialLoc = item.getRazSocialLoc();
			if (razSocialLoc == null || !razSocialLoc.equals(item.getNomExt())) {
				final Critica c = new CriticaEstandar(1l, Severidad.ERROR, datosRegistro.toString()
						+ " el campo 'Nombre del Ordenante / Beneficiario en el Ecuador' debe ser igual a "
						+ " el campo 'Nombre del Ordenante / Beneficiario en el Exterior' si y solo si "
						+ "el campo 'Motivo economico de la transaccion' es '"
						+ ((RigMidMotivoTransaccion) mapaMotivoTransacciones.get(item.getMotTrx())).getDescripcion() + "'" + '.');
				concepto.addCritica(c);
			}
		}
	}

	/**
	 * In the 700 list, type "S" is wrong for every code except 710 and 720, and type "E" is wrong
	 * only for 710 and 720. For example, 730 with "S" or 710 with "E" is flagged, while 710 with
	 * "S" is not.
	 */
	private void validaMotTrx600(DetalleTransacionesFinales item, String mensajeErrorTipoTrx, String tipoDocumentoMid) {
		if (LISTA_MOT_TRX_600.contains(item.getMotTrx())) {
			validaTipoTrx(item, mensajeErrorTipoTrx, tipoDocumentoMid);
		} else if (LISTA_MOT_TRX_700.contains(item.getMotTrx())) {
			if ("S".equals(item.getTipoTrx()) && !VALOR_710.equals(item.getMotTrx())
					&& !VALOR_720.equals(item.getMotTrx())) {
				final Critica c = new CriticaEstandar(1l, Severidad.ERROR,
						mensajeErrorTipoTrx.replace(VALOR_MOT_TRX, item.getMotTrx()).replace(VALOR_TIPO_TRX, item.getTipoTrx()));
				concepto.addCritica(c);
			} else if ("E".equals(item.getTipoTrx()) && (VALOR_710.equals(item.getMotTrx()) || VALOR_720.equals(item.getMotTrx()))) {
				final Critica c = new CriticaEstandar(1l, Severidad.ERROR,
						mensajeErrorTipoTrx.replace(VALOR_MOT_TRX, item.getMotTrx()).replace(VALOR_TIPO_TRX, item.getTipoTrx()));
				concepto.addCritica(c);
			}
		}
	}

	/**
	 * Type "S" with motive 610 or 620 is flagged directly and then passed to
	 * validaSalidaMotTrx730a750. Every other 600-list case goes to agregarCriticaEntradaIFI.
	 */
	private void validaTipoTrx(DetalleTransacionesFinales item, String mensajeErrorTipoTrx, String tipoDocumentoMid) {
		if ("S".equals(item.getTipoTrx()) && !VALOR_800.equals(item.getMotTrx()) && !VALOR_000.equals(item.getMotTrx())
				&& ("610".equals(item.getMotTrx()) || "620".equals(item.getMotTrx()) || "715".equals(item.getMotTrx())
						|| "725".equals(item.getMotTrx()))) {
			agregarCritica(item, mensajeErrorTipoTrx);
			validaSalidaMotTrx730a750(item, mensajeErrorTipoTrx);
		} else {
			agregarCriticaEntradaIFI(item, mensajeErrorTipoTrx, tipoDocumentoMid);
		}
	}

	/**
	 * Adds a further critica only when tipoTrx is "S" and the motive is one of 730 to 750.
	 */
	private void validaSalidaMotTrx730a750(DetalleTransacionesFinales item, String mensajeErrorTipoTrx) {
		if ("S".equals(item.getTipoTrx()) && !VALOR_800.equals(item.getMotTrx()) && !VALOR_000.equals(item.getMotTrx()) &&
				("730".equals(item.getMotTrx()) || "735".equals(item.getMotTrx()) || "740".equals(item.getMotTrx()) ||
						"745".equals(item.getMotTrx()) || "750".equals(item.getMotTrx()))) {
					agregarCritica(item, mensajeErrorTipoTrx);
		}
	}

	/**
	 * Applies only to "IFI" documents, where type "E" is flagged for every 600-list motive except
	 * 610 and 620. tipoDocumentoMid must be non-null because equals is called on it.
	 */
	private void agregarCriticaEntradaIFI(DetalleTransacionesFinales item, String mensajeErrorTipoTrx, String tipoDocumentoMid) {
		if (tipoDocumentoMid.equals("IFI") && "E".equals(item.getTipoTrx()) && !"610".equals(item.getMotTrx())
				&& !"620".equals(item.getMotTrx())) {
			final Critica c = new CriticaEstandar(1l, Severidad.ERROR,
					mensajeErrorTipoTrx.replace(VALOR_MOT_TRX, item.getMotTrx()).replace(VALOR_TIPO_TRX, item.getTipoTrx()));
			concepto.addCritica(c);
		}
	}

	/**
	 * replace is literal, so motive "615" and type "E" give "... igual a: 615 es incorrecto si el
	 * campo 'Tipo de Transaccion' es: E ."
	 */
	private void agregarCritica(DetalleTransacionesFinales item, String mensajeErrorTipoTrx) {
		final Critica c = new CriticaEstandar(1l, Severidad.ERROR,
				mensajeErrorTipoTrx.replace(VALOR_MOT_TRX, item.getMotTrx()).replace(VALOR_TIPO_TRX, item.getTipoTrx()));
		concepto.addCritica(c);
	}

	/**
	 * Motive 210 requires a non-empty contReas, and every other motive must leave it null or
	 * empty. isEmpty counts a blank string of spaces as present.
	 */
	void validaREASEGURO(DetalleTransacionesFinales item, StringBuilder datosRegistro) {
		if ("210".equals(item.getMotTrx())) {
			if (item.getContReas() == null || item.getContReas().isEmpty()) {
				final Critica c = new CriticaEstandar(1l, Severidad.ERROR, datosRegistro + "el campo 'Contrato de reaseguro' " + ES_REQUERIDO);
				concepto.addCritica(c);
			}
		} else {
			if (item.getContReas() != null && !item.getContReas().isEmpty()) {
				final Critica c = new CriticaEstandar(1l, Severidad.ERROR, datosRegistro + "el campo 'Contrato de reaseguro' " + NO_ES_REQUERIDO);
				concepto.addCritica(c);
			}
		}
	}
}
