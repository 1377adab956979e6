/*
 * Sets an intent's package to one of the activities that can handle it, and leaves the intent
 * unchanged when it is null, has no scheme or nothing resolves. When there are several candidates,
 * sorted by display name, the first rule that matches picks the package: the priority package,
 * then the first whose filter authority host equals the intent's data host, then the fallback
 * package, then the first sorted entry.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import mimo.strings.codec.StringDecoder;

public class IntentPackageResolver {
	public static void setPackageFromResolver(Intent intent, Context context) {
		if (intent == null || intent.getScheme() == null) {
			return;
		}

		final ResolveInfo resolveInfo = findPreferredResolveInfo(intent,
				context);
		if (resolveInfo == null) {
			return;
		}
		intent.setPackage(resolveInfo.activityInfo.packageName);
	}

	private static ResolveInfo findPreferredResolveInfo(Intent intent,
			Context context) {
		final PackageManager manager = context.getPackageManager();
		// GET_RESOLVED_FILTER makes each ResolveInfo carry the filter that matchesDataAuthority
		// reads.
		final List<ResolveInfo> resolveInfoList = manager
				.queryIntentActivities(intent,
						PackageManager.GET_RESOLVED_FILTER);
		if (resolveInfoList == null) {
			return null;
		}
		if (resolveInfoList.size() == 1) {
			return resolveInfoList.get(0);
		}
		if (resolveInfoList.size() > 1) {
			// Sorting fixes the order, so the authority match and the last-resort choice are the
			// first by display name, not by query order.
			Collections.sort(resolveInfoList,
					new ResolveInfo.DisplayNameComparator(manager));
			ResolveInfo preferredResolveInfo = null;
			ResolveInfo fallbackResolveInfo = null;
			{
				// Look up the two specially handled packages
				ResolveInfo priorityResolveInfo = null;
				// An entry with the fallback name hits continue and so can never also become the
				// priority match; if a name repeats, the last matching entry wins.
				for (ResolveInfo info : resolveInfoList) {
					if (TextUtils
							.equals(info.activityInfo.packageName,
									StringDecoder.decode(new byte[]{}, ""))) {
						fallbackResolveInfo = info;
						continue;
					}
					if (TextUtils
							.equals(info.activityInfo.packageName,
									StringDecoder.decode(new byte[]{}, ""))) {
						priorityResolveInfo = info;
					}
				}

				if (priorityResolveInfo != null) {
					preferredResolveInfo = priorityResolveInfo;
				}
			}

			if (preferredResolveInfo == null) {
				{
					for (ResolveInfo info : resolveInfoList) {
						if (matchesDataAuthority(intent, info)) {
							preferredResolveInfo = info;

							break;
						}

					}
				}

				if (preferredResolveInfo == null) {
					if (fallbackResolveInfo != null) {
						preferredResolveInfo = fallbackResolveInfo;
					} else {
						preferredResolveInfo = resolveInfoList.get(0);
					}
				}
			}
			return preferredResolveInfo;
		}
		// Reached only when the query returns an empty list.
		return null;
	}

	private static boolean matchesDataAuthority(Intent intent,
			ResolveInfo resolveInfo) {
		final Uri inUri = intent.getData();
		if (inUri == null) {
			return false;
		}
		if (resolveInfo.filter.hasDataAuthority(inUri)) {
			final Iterator<IntentFilter.AuthorityEntry> iterable = resolveInfo.filter
					.authoritiesIterator();
			while (iterable != null && iterable.hasNext()) {
				// hasDataAuthority alone is not enough: an authority entry must also have exactly
				// the intent's host, and TextUtils.equals counts two null hosts as equal.
				if (TextUtils.equals(iterable.next().getHost(),
						inUri.getHost())) {
					return true;
				}
			}

		}
		return false;
	}

	private IntentPackageResolver() {

	}

}
