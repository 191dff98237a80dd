package com.ry.zt.product.api;

import com.mivatec.flowAlert.SmartRecommendProduct;
import com.ry.zt.product.bean.AllProductModel;
import com.ry.zt.product.bean.ProductModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Parsing of the product answers. */
@RunWith(RobolectricTestRunner.class)
public class QueryProductParaseHelperTest {
	private final QueryProductParaseHelper parser = new QueryProductParaseHelper();

	@Test
	public void productFieldsAndAMalformedProductIsDropped() throws Exception {
		ProductModel p = parser.getProductModel(new JSONObject("{\"productId\":101,\"fee\":5,\"flowType\":\"BACK\","
				+ "\"paymentList\":[{\"key\":\"ALIPAY\",\"name\":\"支付宝\"},\"SMSPAY\"],\"debrisUseCount\":\"0\","
				+ "\"debrisUseFee\":\"3\",\"classIdList\":[1,2],\"regionType\":\"[\\\"全国\\\",\\\"\\\"]\"}"));
		assertEquals(101L, p.getProductId().longValue());
		assertEquals("支付宝", p.getPaymentList().get("ALIPAY"));
		assertFalse(p.getPaymentList().containsKey("SMSPAY"));
		assertEquals("", p.getDebrisUseCount());
		assertEquals("3", p.getDebrisUseFee());
		assertEquals(2, p.getClassIdList().size());
		assertNull(parser.getProductModel(new JSONObject("{\"productId\":102,\"regionType\":\"全国\"}")));

		AllProductModel all = parser.parseAllProductModel("{\"code\":\"0000\",\"data\":{\"dataVersion\":3,\"list\":["
				+ "{\"productId\":1},{\"productId\":2,\"regionType\":\"bad\"},{\"productId\":3}]}}");
		assertEquals(3, all.getDataVersion());
		assertEquals(2, all.getList().size());
	}

	@Test
	public void smartRecommendationDefaultsAndCheckFlag() {
		SmartRecommendProduct r = parser.parseSmartRecommendProduct("{\"code\":\"0000\",\"data\":{\"productId\":102,"
				+ "\"triggerType\":\"not_enough\",\"isCheck\":1,\"product\":{\"productId\":102,\"fee\":15}}}").getData();
		assertEquals(102, r.getProductId());
		assertTrue(r.getIsCheck());
		assertEquals(-1, r.getExpirTime());
		assertEquals(-1, r.getCheckType());
		assertEquals(15.0, r.getProduct().getFee(), 0.001);
		SmartRecommendProduct noProduct = parser.parseSmartRecommendProduct("{\"code\":\"0000\",\"data\":{\"isCheck\":0}}").getData();
		assertFalse(noProduct.getIsCheck());
		assertNull(noProduct.getProduct());
	}
}
