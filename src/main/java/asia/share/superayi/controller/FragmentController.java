/*
 * Puts screen fragments into a host activity's content FrameLayout and clears them again. Each
 * toggle method looks up its fragment by a fixed tag in the given FragmentManager. Only when none
 * is found does it add a new instance into the layout's id under that same tag and record the
 * transaction on the back stack under that name. recycleFragments undoes those additions by
 * popping the back stack until it is empty. Added fragments stack over one another in the same
 * container rather than replacing it.
 */
package asia.share.superayi.controller;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import asia.share.superayi.fragment.CollectMoneyFrament;
import asia.share.superayi.fragment.MyWalletFrament;
import asia.share.superayi.fragment.OrderBiddingFragment;
import asia.share.superayi.fragment.OrderHistoryFragment;
import asia.share.superayi.fragment.RecommendAyiFragment;
import asia.share.superayi.fragment.RecurrenceFragment;

public class FragmentController {


	/**
	 * Each popBackStackImmediate reverses the newest recorded transaction at once, removing the
	 * fragment it added, so the count drops by one per pass; the loop stops at zero and does
	 * nothing when the stack is already empty.
	 */
	public static void recycleFragments(FragmentActivity fragmentActivity) {
		FragmentManager fragmentMgr = fragmentActivity.getSupportFragmentManager();
		while (fragmentMgr.getBackStackEntryCount() > 0){
			fragmentMgr.popBackStackImmediate();
		}
	}


	// --------- toggle fragment ---------
	public static void toggleOrderBoxFragment(FrameLayout contentLayout,
                                              FragmentTransaction fragmentTransc,
                                              FragmentManager fragmentMgr) {

		String tag = "order_box_fragment_key";
		// The tag is the guard against duplicates: while a fragment with this tag is attached,
		// repeated calls add nothing and leave the existing one in place.
		if (fragmentMgr.findFragmentByTag(tag) == null) {
			OrderBiddingFragment f = new OrderBiddingFragment();
			FragmentTransaction ft = fragmentMgr.beginTransaction();
			// add layers the new fragment over whatever already sits in contentLayout instead of
			// replacing it, placing it in the container whose id the layout carries.
			ft.add(contentLayout.getId(), f, tag);
			// Recording the add on the back stack lets the Back key or recycleFragments remove
			// this fragment by reversing the add.
			ft.addToBackStack(tag);
			// commit schedules the transaction to run later on the main thread, so
			// findFragmentByTag sees the new fragment only after it has executed.
			ft.commit();
		}
	}
	
	public static void toggleOrderHistoryFragment(FrameLayout contentLayout,
                                                  FragmentTransaction fragmentTransc,
                                                  FragmentManager fragmentMgr) {
		String tag = "order_history_fragment_key";
		if (fragmentMgr.findFragmentByTag(tag) == null) {
			OrderHistoryFragment f = new OrderHistoryFragment();
			FragmentTransaction ft = fragmentMgr.beginTransaction();
			ft.add(contentLayout.getId(), f, tag);

			ft.addToBackStack(tag);
			ft.commit();
		}
	}
	
	public static void toggleCollectMoneyFragment(FrameLayout contentLayout,
                                                  FragmentTransaction fragmentTransc,
                                                  FragmentManager fragmentMgr) {
		String tag = "collect_money_fragment_key";
		if (fragmentMgr.findFragmentByTag(tag) == null) {
			CollectMoneyFrament f = new CollectMoneyFrament();
			FragmentTransaction ft = fragmentMgr.beginTransaction();
			ft.add(contentLayout.getId(), f, tag);
			ft.addToBackStack(tag);
			ft.commit();
		}
	}
	
	public static void toggleMyWalletFragment(FrameLayout contentLayout,
                                              FragmentTransaction fragmentTransc,
                                              FragmentManager fragmentMgr) {
		String tag = "mywallet_fragment_key";
		if (fragmentMgr.findFragmentByTag(tag) == null) {
			MyWalletFrament f = new MyWalletFrament();
			FragmentTransaction ft = fragmentMgr.beginTransaction();
			ft.add(contentLayout.getId(), f, tag);
			ft.addToBackStack(tag);
			ft.commit();
		}
	}
	
	public static void toggleRecommendFragment(FrameLayout contentLayout,
                                               FragmentTransaction fragmentTransc,
                                               FragmentManager fragmentMgr) {
		String tag = "recommend_fragment_key";
		if (fragmentMgr.findFragmentByTag(tag) == null) {
			RecommendAyiFragment f = new RecommendAyiFragment();
			FragmentTransaction ft = fragmentMgr.beginTransaction();
			ft.add(contentLayout.getId(), f, tag);
			ft.addToBackStack(tag);
			ft.commit();
		}
	}

	/**
	 * Same add-once pattern with its own tag; each toggle needs a distinct tag, since a shared one
	 * would let one fragment block the other from being added.
	 */
	public static void toggleRecurrenceFragment(FrameLayout contentLayout,
                                                 FragmentTransaction fragmentTransc,
                                                 FragmentManager fragmentMgr)
	{

		String tag = "recurrence_fragment_key";
		if (fragmentMgr.findFragmentByTag(tag) == null)
		{
			RecurrenceFragment f = new RecurrenceFragment();
			FragmentTransaction ft = fragmentMgr.beginTransaction();
			ft.add(contentLayout.getId(), f, tag);
			ft.addToBackStack(tag);
			ft.commit();
		}
	}



}
