/*
 * Checks one detail record of an MID declaration whose document type is IFI, and adds an ERROR
 * Critica to the shared Concepto for each broken rule instead of throwing. validaIFI first accepts
 * the entry/exit form code against a catalog map and its validity window for the fiscal period,
 * and only then runs the card, issuer, card-class, DAU and currency checks.
 * validarRealizaTransaccion is a separate entry point for the entity that carried out the
 * transaction. Lookups come from the maps in ContextoValidacionIFI or from the static card-class
 * map, and every message starts with datosRegistro so it points back to the record.
 */
package ec.gov.sri.anexo.servicio.mid.validaciones.conceptos;

import ec.gov.sri.anexo.modelo.RigMidMoneda;
import ec.gov.sri.anexo.servicio.core.validacion.Concepto;
import ec.gov.sri.anexo.servicio.ice.validaciones.ValidacionesGlobales;
import ec.gov.sri.anexo.servicio.mid.validaciones.xml.DetalleTransacionesFinales;
import ec.gov.sri.anexo.utils.DateUtil;
import ec.gov.sri.validacion.Critica;
import ec.gov.sri.validacion.CriticaEstandar;
import ec.gov.sri.validacion.Severidad;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

class ValidadorIFI
{
	/**
	 * Written to only when the currency or DAU checks throw; those failures are also reported as a
	 * Critica.
	 */
	private static final Logger LOG = Logger.getLogger(ValidadorIFI.class);

	private static final String NO_ES_VALIDO = ", no es valido.";
	private static final String NO_ES_REQUERIDO = ", no es requerido.";
	/**
	 * Accepted card-class codes. Only the keys are used: a null lookup means the code is invalid,
	 * and the values are never read. It is filled once in the static block below.
	 */
	private static final Map<String, String> MAPA_CLASE_TARJETA_CREDITO = new HashMap<>();
	static
	{
		MAPA_CLASE_TARJETA_CREDITO.put("II", "INTERNACIONAL INDIVIDUAL");
		MAPA_CLASE_TARJETA_CREDITO.put("IC", "INTERNACIONAL CORPORATIVO");
	}

	/**
	 * Receives every error raised by this class; the methods only add to it and never read or
	 * clear it.
	 */
	private final Concepto concepto;

	ValidadorIFI(Concepto concepto)
	{
		this.concepto = concepto;
	}

	/**
	 * Does nothing unless the document type is IFI. The form code is parsed with Integer.valueOf
	 * outside any try block, so a non-numeric code throws NumberFormatException to the caller
	 * rather than becoming a Critica.
	 */
	void validaIFI(DetalleTransacionesFinales item, StringBuilder datosRegistro, ContextoValidacionIFI ctx)
	{
		if ("IFI".equals(ctx.getTipoDocumentoMid()))
		{
			// An unknown form code produces one error and skips every other check for this record.
			if (ctx.getMapaFormaPago().get(Integer.valueOf(item.getFormaTrx())) == null)
			{
				Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
						+ "el campo 'Forma de Entrada - Salida de Divisas': " + item.getFormaTrx() + NO_ES_VALIDO);
				concepto.addCritica(c);
			} else
			{
				// Both dates are read from the same catalog entry through the helper, using the
				// getter names given here.
				Date fechaFin = DateUtil.obtenerFechaPorNombreMetodo(ctx.getMapaFormaPago().get(Integer.valueOf(item.getFormaTrx())),
						"getFechaFin");
				Date fechaInicio = DateUtil.obtenerFechaPorNombreMetodo(ctx.getMapaFormaPago().get(Integer.valueOf(item.getFormaTrx())),
						"getFechaInicio");
				// A known code that is not valid for the fiscal year and month gets the same
				// message as an unknown code.
				if (DateUtil.esValidoFechaPeriodoFiscalFechasCatalogo(fechaInicio, fechaFin, ctx.getAnioFiscal(), ctx.getMesFiscal()))
				{
					// A partir de 01/01/2026, el tipo de tarjeta de crédito y el emisor de la tarjeta
					// dejan de ser requeridos
					if (DateUtil.esMenorAEnero2026(ctx.getAnioFiscal(), ctx.getMesFiscal()))
					{
						// Card type and issuer are checked only here, so a form code rejected
						// above never reaches them.
						validarTipoTarjeta(item, datosRegistro, ctx.getMapaTarjetasCredito());
						validarEmisor(item, datosRegistro, ctx.getMapaInstitucionesFinancieras());
					}
					validarClaseTarjeta(item, datosRegistro);
					validarDAU(item, datosRegistro, ctx.getAnioFiscal(), ctx.getMapaMotivoTransacciones(), ctx.getMesFiscal());
					validarTipoMoneda(item, datosRegistro, ctx.getAnioFiscal(), ctx.getMapaTipoMonedas(), ctx.getMesFiscal());
				} else
				{
					Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
							+ "el campo 'Forma de Entrada - Salida de Divisas': " + item.getFormaTrx() + NO_ES_VALIDO);
					concepto.addCritica(c);
				}
			} // if mapaFormaPago
		} // if tipo documento IFI
	}

	/**
	 * Applies only to form codes 35 and 40, where the card type must be non-empty and a key in the
	 * catalog map. Any other code is ignored here even if a card type is filled in, unlike
	 * validarClaseTarjeta and validarEmisor.
	 */
	private void validarTipoTarjeta(DetalleTransacionesFinales item, StringBuilder datosRegistro,
			Map<?, ?> mapaTarjetasCredito)
	{
		if ("35".equals(item.getFormaTrx())
				|| "40".equals(item.getFormaTrx()))
		{
			if (item.getTarjCred() != null && !"".equals(item.getTarjCred()))
			{
				if (mapaTarjetasCredito.get(item.getTarjCred()) == null)
				{
					Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
							+ "el campo 'Tipo Tarjeta de Credito': " + item.getTarjCred() + NO_ES_VALIDO);
					concepto.addCritica(c);
				}
			} else
			{
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString() + "el campo 'Tipo Tarjeta de Credito' es requerido.");
				concepto.addCritica(c);

			}
		}
	}

	/**
	 * For codes 35, 40, 45, 50, 70 and 75 the class must be II or IC. For every other code it must
	 * be null or empty. Example: form 45 with class XX gives the "no es valido" error; form 10
	 * with class II gives the "required only when" error.
	 */
	private void validarClaseTarjeta(DetalleTransacionesFinales item, StringBuilder datosRegistro)
	{
		if ("35".equals(item.getFormaTrx())
				|| "40".equals(item.getFormaTrx())
				|| "45".equals(item.getFormaTrx())
				|| "50".equals(item.getFormaTrx())
				|| "70".equals(item.getFormaTrx())
				|| "75".equals(item.getFormaTrx()))
		{
			if (item.getClaseTarjCred() != null && !"".equals(item.getClaseTarjCred()))
			{
				if (MAPA_CLASE_TARJETA_CREDITO.get(item.getClaseTarjCred()) == null)
				{
					Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
							+ "el campo 'Clase de  Tarjeta de Credito': " + item.getClaseTarjCred() + NO_ES_VALIDO);
					concepto.addCritica(c);
				}
			} else
			{
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString() + "el campo 'Clase de  Tarjeta de Credito' es requerido.");
				concepto.addCritica(c);
			}
		} else
		{
			if (item.getClaseTarjCred() != null && !"".equals(item.getClaseTarjCred()))
			{
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString() + "el campo 'Clase de  Tarjeta de Credito': " + item.getClaseTarjCred()
								+ ", es requerido solo cuando el campo 'Forma de entrada o salida "
								+ "de divisas' sea igual a 35, 40, 45, 50, 70 o 75.");
				concepto.addCritica(c);
			}
		}
	}

	/**
	 * Requires an issuer found in the financial-institution map for codes 35 and 40, and rejects
	 * any non-empty issuer for every other code.
	 */
	private void validarEmisor(DetalleTransacionesFinales item, StringBuilder datosRegistro, Map<?, ?> mapaInstitucionesFinancieras)
	{
		if ("35".equals(item.getFormaTrx())
				|| "40".equals(item.getFormaTrx()))
		{
			if (item.getEmisor() != null && !"".equals(item.getEmisor()))
			{
				if (mapaInstitucionesFinancieras.get(item.getEmisor()) == null)
				{
					Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
							+ "el campo 'Emisor de la Tarjeta de Credito Internacional': " + item.getEmisor() + NO_ES_VALIDO);
					concepto.addCritica(c);
				}
			} else
			{
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString() + "el campo 'Emisor de la Tarjeta de Credito Internacional' es requerido.");
				concepto.addCritica(c);
			}
		} else
		{
			if (item.getEmisor() != null && !"".equals(item.getEmisor()))
			{
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString() + "el campo 'Emisor de la Tarjeta de Credito Internacional': " + item.getEmisor()
								+ ", es requerido solo cuando el campo 'Forma de entrada o salida"
								+ " de divisas' sea igual a 35 o 40.");
				concepto.addCritica(c);
			}
		}
	}

	private void validarTipoMoneda(DetalleTransacionesFinales item, StringBuilder datosRegistro, Integer anioFiscal, Map<?, ?> mapaTipoMonedas,
			Integer mesFiscal)
	{

		// Pads the month so that, for example, 3 becomes "03" and 2025 gives "01/03/2025", the
		// first day of the fiscal month.
		String mesStr = mesFiscal < 10 ? ("0" + mesFiscal) : mesFiscal.toString();
		// An unknown currency code is reported without reaching the date-range check.
		if (mapaTipoMonedas.get(item.getCodMonTrx()) == null)
		{
			Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
					+ "el campo 'Codigo de la Moneda de transaccion': " + item.getCodMonTrx() + NO_ES_VALIDO);
			concepto.addCritica(c);
		} else
		{
			try
			{
				// Any exception in this block, including a parse failure or a map value that is
				// not a RigMidMoneda, is logged and reported as one error naming the year and
				// month.
				Date fechaItem = DateUtil.stringADateFecha("01/" + mesStr + "/" + anioFiscal);
				RigMidMoneda rigMidMoneda = (RigMidMoneda) mapaTipoMonedas.get(item.getCodMonTrx());
				// A missing end date is treated as open-ended up to the current moment. Example: a
				// currency starting 2020-01-01 with no end date, checked for fiscal period
				// 2025-03, compares 01/03/2025 and passes.
				Date fechaMonedaFin = rigMidMoneda.getFechaFin() == null ? new Date() : rigMidMoneda.getFechaFin();
				// Dates equal to the start or end are accepted because before and after are
				// strict.
				if (fechaItem.before(rigMidMoneda.getFechaIncio()) || fechaItem.after(fechaMonedaFin))
				{
					Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
							+ "el campo 'Codigo de la Moneda de transaccion': " + item.getCodMonTrx()
							+ ", no se encuentra en el rango de fechas valido para la moneda");
					concepto.addCritica(c);
				}

			} catch (Exception e)
			{
				LOG.error("Error al validar tipo moneda para anioFiscal: " + anioFiscal + " mesStr: " + mesStr, e);
				Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + " el campo 'anioFiscal': "
						+ anioFiscal + " y 'mesStr': " + mesStr + ", son incorrectos.");
				concepto.addCritica(c);
			}
		}
	}

	private void validarDAU(DetalleTransacionesFinales item, StringBuilder datosRegistro, Integer anioFiscal, Map<?, ?> mapaMotivoTransacciones,
			Integer mesFiscal)
	{
		// The padded month is used only in the log line and the error text.
		String mesStr = mesFiscal < 10 ? ("0" + mesFiscal) : mesFiscal.toString();
		try
		{
			// The DAU rule is applied only when the motive code is in the catalog. An unknown
			// motive is not reported here.
			if (mapaMotivoTransacciones.get(item.getMotTrx()) != null)
			{
				validarNumDau(item, datosRegistro);
			}
		} catch (Exception e)
		{
			LOG.error("Error al validar DAU para anioFiscal: " + anioFiscal + " mesStr: " + mesStr, e);
			Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString() + " el campo 'anioFiscal': "
					+ anioFiscal + " y 'mesStr': " + mesStr + ", son incorrectos.");
			concepto.addCritica(c);
		}
	}

	private void validarNumDau(DetalleTransacionesFinales item, StringBuilder datosRegistro)
	{
		// An outflow ("S") with motive 105 or 106 must carry a DAU number. Only null counts as
		// missing, so an empty string passes. In every other combination the DAU number must be
		// null.
		if ("S".equals(item.getTipoTrx())
				&& ("105".equals(item.getMotTrx())
						|| "106".equals(item.getMotTrx())))
		{
			if (item.getNumDau() == null && "S".equals(item.getTipoTrx()))
			{
				Critica c = new CriticaEstandar(1L, Severidad.ERROR,
						datosRegistro.toString()
								+ "el campo 'Numero de DAI /DAE o DAS' es obligatorio cuando la transaccion es de tipo SALIDA DE DIVISAS y el campo "
								+ "motivo economico de la transaccion contenga los codigos 105 o 106:" + item.getMotTrx());
				concepto.addCritica(c);
			}
		} else
		{
			if (item.getNumDau() != null)
			{
				Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
						+ "el campo 'Numero DAI /DAE o DAS' NO es  requerido. Revisar ficha tecnica. motivo transaccion: " + item.getMotTrx());
				concepto.addCritica(c);
			}
		}
	}

	/**
	 * The entity code must be a key in the map. Code D forbids a RUC, and every other code
	 * requires one that passes validaIdentificacion with type 'R'.
	 */
	void validarRealizaTransaccion(DetalleTransacionesFinales item, StringBuilder datosRegistro,
			Map<String, String> mapaEntidadRealizaTransaccion)
	{
		if (mapaEntidadRealizaTransaccion.get(item.getEntidadTrx()) == null)
		{
			Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
					+ "el campo 'Entidad que realiza la transaccion': " + item.getEntidadTrx() + NO_ES_VALIDO);
			concepto.addCritica(c);
		} else
		{
			if ("D".equals(item.getEntidadTrx()))
			{
				if (item.getRucEnt() != null && !"".equals(item.getRucEnt()))
				{
					Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
							+ "el campo 'Ruc de la Entidad que realiza la transaccion': " + item.getRucEnt()
							+ " no es requerido cuando el campo 'Entidad que realiza la transaccion' es D.");
					concepto.addCritica(c);
				}
			} else
			{
				if (item.getRucEnt() != null && !"".equals(item.getRucEnt()))
				{
					if (!ValidacionesGlobales.validaIdentificacion('R', item.getRucEnt()))
					{
						Critica c = new CriticaEstandar(1L, Severidad.ERROR, datosRegistro.toString()
								+ "el campo 'RUC de la entidad que realiza la transaccion': " + item.getRucEnt() + ", no es un RUC valido.");
						concepto.addCritica(c);
					}
				} else
				{
					Critica c = new CriticaEstandar(1L, Severidad.ERROR,
							datosRegistro.toString() + "el campo 'RUC de la entidad que realiza la transaccion' es requerido.");
					concepto.addCritica(c);
				}

				// For entities T and M, when Util.validarFechaEne2016 accepts the transaction
				// date, the foreign institution name must be null or empty. This runs after the
				// RUC checks, whatever their outcome.
				if (("T".equals(item.getEntidadTrx())
						|| "M".equals(item.getEntidadTrx()))
						&& Util.validarFechaEne2016(item.getFechaTrx()))
				{
					if (item.getNomEnt() != null && !item.getNomEnt().isEmpty())
					{

						Critica c = new CriticaEstandar(1L, Severidad.ERROR,
								datosRegistro.toString() + "el campo 'Institucion financiera en el exterior' no esta habilitado "
										+ "cuando el campo 'Entidad que realiza la transaccion' es '" + item.getEntidadTrx() + "'.");
						concepto.addCritica(c);
					}
				}
			}
		}
	}
}
