package com.telmerex.pay.NetCmd;

public class CmdYipaySubscribe {
}
