package com.talbero.framework.presentation.lovs;

import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Test stand-in for the LOV factory: whatever key is asked for, it gives the "numbers" list, values
 * "0" to "7" labelled Zero to Seven.
 */
public class MockLovFactory extends LovFactory {

	public MockLovFactory() {
		super(null);
	}

	public Lov fetchLov(LovKey inLovKey, RequestContext inRequestContext) {
		return new Lov(inLovKey == null ? NUMBERS : inLovKey, VALUES);
	}

	private static final LovKey NUMBERS = LovKeyFactory.valueOf("numbers");
	private static final String[] LABELS = {"Zero", "One", "Two", "Three", "Four", "Five", "Six", "Seven"};
	private static final List<LovValue> VALUES = new ArrayList<LovValue>();

	static {
		for (int i = 0; i < LABELS.length; i++) {
			VALUES.add(new LovValue(String.valueOf(i), LABELS[i]));
		}
	}
}
