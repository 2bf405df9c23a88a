package com.dalribex.ekey;

import static org.junit.Assert.assertEquals;

import com.dalribex.ekey.member.LoginA;
import com.dalribex.ekey.member.MainActivityEKey;
import com.dalribex.ekey.member.NewReg;

import org.junit.Test;

/** J2: the welcome screen's texts and rows open login and registration. */
public class WelcomeTest extends AppTestBase {

	@Test
	public void textsAndRowsOpenLoginAndRegister() {
		MainActivityEKey main = start(MainActivityEKey.class);
		int[][] taps = { { R.id.LoginBtn_txt, 0 }, { R.id.LoginBtn_txt_lay, 0 }, { R.id.ZucheBtn_txt, 1 }, { R.id.ZucheBtn_txt_lay, 1 } };
		for (int[] t : taps) {
			tap(main, t[0]);
			assertEquals((t[1] == 0 ? LoginA.class : NewReg.class).getName(), nextStarted().getComponent().getClassName());
		}
	}
}
