/*
 * Holds one transaction row's nine display strings, set only in the constructor and read through
 * getters; KonfirmasiListAdapter copies each into the TextView whose id matches the field name.
 */
package zenrolia.com.zenrolia;

public class KonfirmasiListModel {

	/**
	 * Nothing is checked or formatted here: strings are shown exactly as passed, so the tests' ":
	 * 29 menit" and ": -" already carry their prefix.
	 */
	private String txtTransId;
	private String txtTarget;
	private String txtFrom;
	private String txtAmount;
	private String txtNamaAcc;
	private String txtMethod;
	private String txtReffNum;
	private String txtBatasWaktu;
	private String txtStatus;

	public KonfirmasiListModel(String txtTransId, String txtTarget, String txtFrom, String txtAmount,
			String txtNamaAcc, String txtMethod, String txtReffNum, String txtBatasWaktu, String txtStatus) {
		this.txtTransId = txtTransId;
		this.txtTarget = txtTarget;
		this.txtFrom = txtFrom;
		this.txtAmount = txtAmount;
		this.txtNamaAcc = txtNamaAcc;
		this.txtMethod = txtMethod;
		this.txtReffNum = txtReffNum;
		this.txtBatasWaktu = txtBatasWaktu;
		this.txtStatus = txtStatus;
	}

	public String getTxtTransId() {
		return txtTransId;
	}

	public String getTxtTarget() {
		return txtTarget;
	}

	public String getTxtFrom() {
		return txtFrom;
	}

	public String getTxtAmount() {
		return txtAmount;
	}

	public String getTxtNamaAcc() {
		return txtNamaAcc;
	}

	public String getTxtMethod() {
		return txtMethod;
	}

	public String getTxtReffNum() {
		return txtReffNum;
	}

	public String getTxtBatasWaktu() {
		return txtBatasWaktu;
	}

	public String getTxtStatus() {
		return txtStatus;
	}
}
