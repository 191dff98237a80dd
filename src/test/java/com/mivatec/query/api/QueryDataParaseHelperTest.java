package com.mivatec.query.api;

import com.mivatec.query.bean.CumulPkgItem;
import com.mivatec.query.bean.CurrAcuResponse;
import com.mivatec.sms.bean.QueryFlowMethodBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Parsing of the flow query answer. */
@RunWith(RobolectricTestRunner.class)
public class QueryDataParaseHelperTest {
	private final QueryDataParaseHelper parser = new QueryDataParaseHelper();

	@Test
	public void flowAnswerFillsTotalsAndPackagesWithTheirDefaults() {
		CurrAcuResponse r = parser.paraseFlowData("{\"code\":\"0000\",\"msg\":\"\",\"time\":0,\"data\":{"
				+ "\"flowSize\":2048,\"flowSizeUsed\":1880,\"flowSizeLeft\":168,\"dailyUsed\":134.3,\"newLevel\":\"E\","
				+ "\"hasDetail\":1,\"flowItemList\":[{\"offerName\":\"4G手机上网包\",\"cumulationTotal\":1024,"
				+ "\"cumulactionLeft\":44,\"rangeType\":3,\"flowTagList\":[{\"name\":\"赠\",\"type\":2}]}]}}");
		assertEquals(2048, r.getTotalAll(), 0.001);
		assertEquals(168, r.getLeftAll(), 0.001);
		assertEquals("E", r.getNewlevel());
		assertEquals(1, r.getHasDetail());
		CumulPkgItem item = r.getCumulItems().get(0);
		assertEquals(44, item.getCumul_left(), 0.001);
		assertEquals(1, item.getNeed_count());
		assertEquals("MB", item.getUnit_time());
		assertEquals(3, item.getRangeType());
		assertEquals("赠", item.getFlowTagList().get(0).name);
	}

	@Test
	public void flowAnswerWithoutUsableDataKeepsOnlyTheHead() {
		CurrAcuResponse steps = parser.paraseFlowData("{\"code\":\"0002\",\"msg\":\"需要短信查询\",\"data\":[{\"code\":\"90001\"}]}");
		assertEquals("0002", steps.getCode());
		assertNull(steps.getCumulItems());
		assertEquals(0, steps.getTotalAll(), 0);
		// data that is no object fails the whole answer
		assertNull(parser.paraseFlowData("{\"code\":\"0000\",\"data\":[1,2,3,4]}"));
		assertNull(parser.paraseFlowData("<html>502</html>"));
		assertNull(parser.paraseFlowData(""));
	}

	@Test
	public void aFlowAnswerWithSmsCommandsCanBeStoredAndReadBack() throws Exception {
		QueryFlowMethodBean command = new QueryFlowMethodBean();
		command.setQueryCommand("108");
		command.setQuerySmsTo("10001");
		ArrayList<QueryFlowMethodBean> commands = new ArrayList<QueryFlowMethodBean>();
		commands.add(command);
		CurrAcuResponse response = new CurrAcuResponse();
		response.setCode("0002");
		response.setQueryFlowCmdList(commands);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(response);
		out.close();
		CurrAcuResponse read = (CurrAcuResponse) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("10001", read.getQueryFlowCmdList().get(0).getQuerySmsTo());
	}
}
