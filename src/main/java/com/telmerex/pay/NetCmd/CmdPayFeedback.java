package com.telmerex.pay.NetCmd;

public class CmdPayFeedback {
}
