/*
 * Parses Alipay's key={value} answer string and keeps only resultStatus and memo; other keys such
 * as result are ignored.
 */
package com.elledor.wmt_education.pay;

/**
 * Alipay's answer "resultStatus={9000};memo={...};result={...}", split into its parts.
 */
public class PayResult {
	private String resultStatus = "";
	private String memo = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		// Split only before "key={", since memo and result may hold ';' themselves.
		for (String part : rawResult.split(";(?=\\w+=\\{)")) {
			// For "memo={a;b}", the value runs from after "={" to the last "}", giving "a;b". A
			// part without both markers is skipped, leaving that field as "".
			int open = part.indexOf("={");
			int close = part.lastIndexOf("}");
			if (open < 0 || close < open) {
				continue;
			}
			String key = part.substring(0, open);
			String value = part.substring(open + 2, close);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("memo")) {
				memo = value;
			}
		}
	}

	/**
	 * "9000" paid, "8000" being confirmed.
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * The memo.
	 */
	public String getResultMessage() {
		return memo;
	}
}
