package com.renvelor.callbunny1.googlelite;

import com.renvelor.callbunny1.googlelite.billing.BillingHelper;

/**
 * Holds the in-app purchase status ("YES" or "NO"), the product id and the billing helper that
 * MainActivity set up, for the pages and dialogs that need them.
 */
public class ConsentManager {
	private static ConsentManager instance = new ConsentManager();
	private String premiumStatus;
	private String inappItem;
	private BillingHelper billingHelper;

	static public ConsentManager getInstance() {
		return instance;
	}

	private ConsentManager() {}

	public String getPremiumStatus() {
		return premiumStatus;
	}

	public void setPremiumStatus(String status) {
		premiumStatus = status;
	}

	public String getInappItem() {
		return inappItem;
	}

	public void setInappItem(String item) {
		inappItem = item;
	}

	public BillingHelper getBillingHelper() {
		return billingHelper;
	}

	public void setBillingHelper(BillingHelper helper) {
		billingHelper = helper;
	}
}
