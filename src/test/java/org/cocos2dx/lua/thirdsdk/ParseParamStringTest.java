/*
 * Checks ParseParamString.parse on one good input and one input it cannot parse.
 */
package org.cocos2dx.lua.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import org.junit.Test;

public class ParseParamStringTest {
	@Test
	public void splitsItemsAtTheirFirstEqualsAndSkipsEmptyOnes() {
		// 'u?a=b' keeps its later '=', 'wareName=' gives an empty value, and the empty items are
		// dropped.
		assertEquals(Map.of("price", "6", "notifyUrl", "u?a=b", "wareName", ""),
				ParseParamString.parse(";price=6;;notifyUrl=u?a=b;wareName=;", ";"));
	}

	@Test
	public void anItemWithoutEqualsMakesTheInputUnparsable() {
		assertNull(ParseParamString.parse("price=6;wareId", ";"));
	}
}
