package br.com.braderen.comandaeletronica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.data.PosDao;
import app.model.ConfigData;

public class ParametrosJobsTest extends ServerTestBase {

	private static ConfigData saved() {
		PosDao dao = new PosDao(RuntimeEnvironment.getApplication(), 0);
		ConfigData config = dao.getParametros();
		dao.close();
		return config;
	}

	@Test
	public void salvarChecksTheFieldsThenInsertsAndLaterUpdatesTheSettings() {
		ParametrosActivity form = Robolectric.setupActivity(ParametrosActivity.class);
		click(form, R.id.btnAtualizarParametros);
		assertEquals("Informe o CNPJ da Empresa", dialogMessage());
		type(form, R.id.txtCnpjConfig, "12345678000199");
		click(form, R.id.btnAtualizarParametros);
		assertEquals("Informe o Nome da Empresa", dialogMessage());
		type(form, R.id.txtNomeConfig, "CANTINA");
		click(form, R.id.btnAtualizarParametros);
		assertEquals("Informe o ID do Terminal ", dialogMessage());
		type(form, R.id.txtIdTerminalConfig, "T01");
		type(form, R.id.txtIpServer, "http://127.0.0.1:9");
		type(form, R.id.txtMesasColunasConfig, "4");
		form.servidorLocal.setChecked(true);
		form.mostrarGuia.setChecked(true);
		click(form, R.id.btnAtualizarParametros);
		answer(YES);
		assertTrue(form.isFinishing());
		assertEquals("Registro Salvo com Sucesso ", ShadowToast.getTextOfLatestToast());

		ConfigData config = saved();
		assertEquals(Long.valueOf(1), config.id);
		assertEquals("CANTINA", config.nome);
		assertEquals("T01", config.idTerminal);
		assertEquals("http://127.0.0.1:9", config.ipServer);
		assertEquals(Integer.valueOf(4), config.mesasColunas);
		assertEquals(Integer.valueOf(1), config.servidorLocal);
		assertEquals(Integer.valueOf(1), config.mostrarGuia);
		assertEquals(Integer.valueOf(0), config.recargaCartao);

		ParametrosActivity again = Robolectric.setupActivity(ParametrosActivity.class);
		type(again, R.id.txtIdConfig, "1");
		type(again, R.id.txtCnpjConfig, "12345678000199");
		type(again, R.id.txtNomeConfig, "CANTINA NOVA");
		type(again, R.id.txtIdTerminalConfig, "T02");
		type(again, R.id.txtIpServer, "http://127.0.0.1:9");
		again.recargaCartao.setChecked(true);
		type(again, R.id.txtMesasColunasConfig, "");
		click(again, R.id.btnAtualizarParametros);
		answer(YES);
		assertEquals("For input string: \"\"", dialogMessage());
		assertFalse(again.isFinishing());
		type(again, R.id.txtMesasColunasConfig, "0");
		click(again, R.id.btnAtualizarParametros);
		answer(YES);

		config = saved();
		assertEquals("CANTINA NOVA", config.nome);
		assertEquals("T02", config.idTerminal);
		assertEquals(Integer.valueOf(1), config.recargaCartao);
		assertEquals(Integer.valueOf(0), config.servidorLocal);
		assertEquals(1, new PosDao(RuntimeEnvironment.getApplication(), 0).listParametros().size());
	}

	private String testarConexao(String cnpj, String terminal, String server) {
		ParametrosActivity form = Robolectric.setupActivity(ParametrosActivity.class);
		type(form, R.id.txtCnpjConfig, cnpj);
		type(form, R.id.txtIdTerminalConfig, terminal);
		type(form, R.id.txtIpServer, server);
		form.servidorLocal.setChecked(true);
		ShadowToast.reset();
		click(form, R.id.btnTestarConexao);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void testarConexaoReportsEachAnswerOfTheServer() {
		String url = "http://127.0.0.1:" + server.port();
		assertEquals("Preecher IdTerminal !", testarConexao("12345678000199", "", url));
		assertEquals("Conex o Ok !", testarConexao("12345678000199", "T01", url));
		assertEquals("Conex o Ok --> Terminal Inv lido !", testarConexao("12345678000199", "T99", url));
		assertEquals("Conex o Ok --> CNPJ n o habilitado !", testarConexao("11111111000111", "T01", url));
		server.stop();
		assertEquals(null, testarConexao("12345678000199", "T01", url));
		assertEquals("Não foi possivel conectar com o Servidor !", dialogMessage());
	}
}
