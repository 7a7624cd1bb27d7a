/*
 * Matches the running device against caller-supplied lists, by model name and by exact API level.
 */
package com.dalrotro.CWMinstaler.utils;

import android.annotation.SuppressLint;
import android.os.Build;

import com.dalrotro.CWMinstaler.format.PhoneType;
import com.dalrotro.CWMinstaler.format.RecoveryType;

import java.util.ArrayList;

public class setupTools {
	public static String recoverytar = "51a3654e0a41b044b6d8f4a95067635a";
	public static String sh = "a8e20a66939a26dfb524dc7844b1fde9";
	public static String chargemonEV1 = "5b3b5b279e42a8f84adf167cd9f795e5";
	public static String chargemonEV2 = "6f4c5b8464fc53c02e9a7b694b99e7e8";
	public static String charger = "50b6ac475476494299c31fbc82b69e92";
	public static String charger_ics = "1cdd9da133de9f6317e6f0a5b72a616f";
	/**
	 * Returns the first phone whose model occurs inside Build.MODEL, so an earlier, shorter model
	 * string wins; returns null when none matches or the list is empty.
	 */
	@SuppressLint("ParserError")
	public static PhoneType phoneDetector(ArrayList<PhoneType> phones) {
		for (int i = 0; i < phones.size(); i++) {

			if (Build.MODEL.contains(phones.get(i).model)) {
				return phones.get(i);
			}
		}
		return null;
	}
	/**
	 * Returns the index of the first recovery whose os equals the SDK level exactly, not the
	 * entry; with no match it returns 0, the same as a match at the first entry.
	 */
	@SuppressLint("ParserError")
	public static int recoveryDetector(ArrayList<RecoveryType> recov) {
		for (int i = 0; i < recov.size(); i++) {
			if (Build.VERSION.SDK_INT==  recov.get(i).os) {
				return i;
			}
		}
		return 0;
	}
}
