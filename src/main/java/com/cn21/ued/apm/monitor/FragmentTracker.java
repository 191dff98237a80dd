/*
 * Measures how long fragments stay on screen and appends one serialised record per showing to
 * GlobalState.dataBuilder, each followed by "@". onResume, onHiddenChanged with hidden false and
 * setUserVisibleHint with true start a showing: each asks trackFragment whether to register the
 * fragment in FragmentRegistry.fragments and stamps a resume time on the shared fragmentData. The
 * matching exit calls end it through finishRecord, which fills pause time, coordinates and marks,
 * writes the record and sets fragmentData to null. All paths share static state in FragmentData,
 * and the four lifecycle entry points do nothing while GlobalState.collectEnabled is false and log
 * any Throwable instead of throwing it.
 */
package com.cn21.ued.apm.monitor;

import android.support.v4.app.Fragment;

import com.cn21.ued.collect.fragment.FragmentRegistry;
import com.cn21.ued.apm.config.GlobalState;
import com.cn21.ued.apm.report.FragmentData;
import com.cn21.ued.apm.util.CommonUtils;
import com.cn21.ued.apm.util.log.LogUtil2;

import java.util.List;

/**
 * Fragment生命周期追踪
 */
public class FragmentTracker
{
	/**
	 * Record being filled for the current showing; finishRecord sets it to null after writing it,
	 * and every start path creates a new one when it finds null.
	 */
	public static FragmentData fragmentData;

	static{
		fragmentData = new FragmentData();
	}

	public static void onResume(Fragment fragment)
	{
		if (!GlobalState.collectEnabled)
		{
			return;
		}

		try
		{
			// Type 0 is the only track type with which trackFragment may drop a currentFragment
			// that is no longer visible in favour of this one.
			int trackType = 0;
			trackFragment(fragment, trackType);
			recordResume(fragment);
		}
		catch (Exception e)
		{
			LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
		catch (Throwable e)
		{
			LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
	}

	public static void onPause(Fragment fragment)
	{
		if (!GlobalState.collectEnabled)
		{
			return;
		}

		try
		{
			// The record is closed only when this fragment is in the registry; with neither
			// snapshot passed, finishRecord keeps the resume time stamped by recordResume.
			if (!FragmentRegistry.fragments.isEmpty())
			{
				if (FragmentRegistry.fragments.isTracked(fragment))
					finishRecord(fragment, null, null);
			}
			// Removal happens even when no record was closed, and it also unpins the fragment if
			// setCurrentFragment had pinned it.
			removeFragment(fragment);
		}
		catch (Exception e)
		{
			LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
		catch (Throwable e)
		{
			LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
	}

	public static void onHiddenChanged(Fragment fragment, boolean hidden)
	{
		try
		{
			if (!GlobalState.collectEnabled)
			{
				return;
			}

			// Shown again: the resume time goes both into hiddenFragmentInfo, so a later hide can
			// close the record from that snapshot, and onto fragmentData.
			if (!hidden)//当前-onResume
			{
				trackFragment(fragment, 1);

				long onResumeTime = System.currentTimeMillis();
				LogUtil2.Logger.debug("uxSDK", "fragmentData onResume Time -> " + onResumeTime);
				FragmentData.hiddenFragmentInfo.setOnResumeTime(onResumeTime);
				FragmentData.hiddenFragmentInfo.setFragment(fragment);
				FragmentData.hiddenFragmentInfo.setHidden(hidden);
				if (fragmentData == null)
				{
					fragmentData = new FragmentData();
				}
				fragmentData.setOnResumeTime(onResumeTime);
				// Carrying lastPreFragmentMark links this record to the mark written by the
				// previous record.
				if (!CommonUtils.isEmptyString(FragmentData.lastPreFragmentMark))
				{
					fragmentData.setPreFragmentMark(FragmentData.lastPreFragmentMark);
				}
			}
			else
			{
				// The snapshot closes the record only while it is still flagged as shown and
				// belongs to this fragment.
				if(!FragmentData.hiddenFragmentInfo.isHidden())
				{
					//recordPause
					if(fragment.equals(FragmentData.hiddenFragmentInfo.getFragment()))
					{
						finishRecord(fragment, null, FragmentData.hiddenFragmentInfo);
					}
				}
				// finishRecord sets fragmentData to null after writing, so after the close above
				// this block adds no second record; otherwise it reuses fragmentData's resume time
				// and names this fragment in the snapshot.
				if(fragmentData != null)
				{
					FragmentData.hiddenFragmentInfo.setOnResumeTime(fragmentData.getOnResumeTime());
					FragmentData.hiddenFragmentInfo.setFragment(fragment);
					finishRecord(fragment, null, FragmentData.hiddenFragmentInfo);
				}
				removeFragment(fragment);
			}
		}
		catch (Exception e)
		{
			LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
		catch (Throwable e)
		{
			LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
	}

	public static void setUserVisibleHint(Fragment fragment, boolean isVisibleToUser)
	{
		try
		{
			if (!GlobalState.collectEnabled)
			{
				return;
			}
			LogUtil2.Logger.debug("uxSDK", "fragmentData setUserVisibleHint -> " + fragment.getClass().getCanonicalName() + " -> " + isVisibleToUser);
			if (isVisibleToUser)
			{
				// Track type 2 can only register this fragment when the registry is empty; it
				// never replaces currentFragment.
				trackFragment(fragment, 2);

				long onResumeTime = System.currentTimeMillis();
				LogUtil2.Logger.debug("uxSDK", "fragmentData onResume Time -> " + onResumeTime);
				FragmentData.visibleFragmentInfo.setOnResumeTime(onResumeTime);
				FragmentData.visibleFragmentInfo.setFragment(fragment);
				FragmentData.visibleFragmentInfo.setVisibleToUser(isVisibleToUser);
				if (fragmentData == null)
				{
					fragmentData = new FragmentData();
				}
				fragmentData.setOnResumeTime(onResumeTime);
				if (!CommonUtils.isEmptyString(FragmentData.lastPreFragmentMark))
				{
					fragmentData.setPreFragmentMark(FragmentData.lastPreFragmentMark);
				}
			}
			else
			{
				// Without a matching visible snapshot nothing is written, but the fragment is
				// still removed from the registry.
				if(FragmentData.visibleFragmentInfo.isVisibleToUser())
				{
					//recordPause
					if(fragment.equals(FragmentData.visibleFragmentInfo.getFragment()))
					{
						finishRecord(fragment, FragmentData.visibleFragmentInfo, null);
					}
				}
				removeFragment(fragment);
			}
		}
		catch (Exception e)
		{
			LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
		catch (Throwable e)
		{
			LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
	}

	/**
	 * 记录Fragment-onResume
	 */
	private static void recordResume(Fragment thisFragment)
	{
		// Creating the record when it is missing lets onResume start a showing after the previous
		// record was written out.
		if (fragmentData == null)
		{
			fragmentData = new FragmentData();
		}
		long onResumeTime = System.currentTimeMillis();
		LogUtil2.Logger.debug("uxSDK", thisFragment.getClass().getCanonicalName() + " fragmentData onResume Time -> " + onResumeTime);
		fragmentData.setOnResumeTime(onResumeTime);
		// Example: after a record with mark A>B was written, lastPreFragmentMark is A>B, so this
		// record starts with pre mark A>B.
		if (!CommonUtils.isEmptyString(FragmentData.lastPreFragmentMark))
		{
			fragmentData.setPreFragmentMark(FragmentData.lastPreFragmentMark);
		}
	}

	/**
	 * 记录Fragment-onPause，以及录制轨迹数据
	 */
	private static void finishRecord(Fragment thisFragment, FragmentData.VisibleFragmentInfo visibleFragmentInfo, FragmentData.HiddenFragmentInfo hiddenFragmentInfo)
	{
		// Picks the resume time and mark source by argument: the visible snapshot first, then the
		// hidden snapshot, else thisFragment with the resume time already on fragmentData. Each
		// branch turns the record into a string, remembers its mark in lastPreFragmentMark for the
		// next record and sets fragmentData to null.
		try
		{
			String fragmentDataStr = null;
			if (fragmentData == null)
			{
				LogUtil2.Logger.debug("uxSDK", "fragmentData is null! ");
			}
			else
			{
				if(visibleFragmentInfo != null)
				{
					fragmentData.setOnPauseTime(System.currentTimeMillis());
					fragmentData.setOnResumeTime(visibleFragmentInfo.getOnResumeTime());
					// Coordinates come from lastFragmentMark even when it is empty; it is reset to
					// empty right after, so each value ends up in one record only.
					fragmentData.setCoordinates(FragmentData.lastFragmentMark);
					// Mark is the activity class name, a ">" and the fragment class name, e.g.
					// com.x.MainActivity>com.x.HomeFragment; a fragment with no activity gives
					// just com.x.HomeFragment.
					fragmentData.setFragmentMark((visibleFragmentInfo.getFragment().getActivity() == null ? "" : visibleFragmentInfo.getFragment().getActivity().getClass().getCanonicalName() + ">") + visibleFragmentInfo.getFragment().getClass().getCanonicalName());
					FragmentData.lastFragmentMark = "";
					// Clearing the pre mark when it equals the mark keeps a fragment shown twice
					// in a row from being recorded as coming from itself.
					if(fragmentData.getFragmentMark().equals(fragmentData.getPreFragmentMark()))
					{
						fragmentData.setPreFragmentMark(null);
					}
					fragmentDataStr = fragmentData.toDataString();
					LogUtil2.Logger.debug("uxSDK", "fragmentData --> " + fragmentDataStr);
					FragmentData.lastPreFragmentMark = fragmentData.getFragmentMark();
					fragmentData = null;
				}
				else if(hiddenFragmentInfo != null)
				{
					fragmentData.setOnPauseTime(System.currentTimeMillis());
					fragmentData.setOnResumeTime(hiddenFragmentInfo.getOnResumeTime());
					fragmentData.setCoordinates(FragmentData.lastFragmentMark);
					fragmentData.setFragmentMark((hiddenFragmentInfo.getFragment().getActivity() == null ? "" : hiddenFragmentInfo.getFragment().getActivity().getClass().getCanonicalName() + ">") + hiddenFragmentInfo.getFragment().getClass().getCanonicalName());
					FragmentData.lastFragmentMark = "";
					if(fragmentData.getFragmentMark().equals(fragmentData.getPreFragmentMark()))
					{
						fragmentData.setPreFragmentMark(null);
					}
					fragmentDataStr = fragmentData.toDataString();
					LogUtil2.Logger.debug("uxSDK", "fragmentData --> " + fragmentDataStr);
					FragmentData.lastPreFragmentMark = fragmentData.getFragmentMark();
					fragmentData = null;
				}
				else
				{
					fragmentData.setOnPauseTime(System.currentTimeMillis());
					// Unlike the snapshot branches, coordinates are only overwritten when
					// lastFragmentMark holds text.
					if (!CommonUtils.isEmptyString(FragmentData.lastFragmentMark))
					{
						fragmentData.setCoordinates(FragmentData.lastFragmentMark);
					}
					fragmentData.setFragmentMark((thisFragment.getActivity() == null ? "" : thisFragment.getActivity().getClass().getCanonicalName() + ">") + thisFragment.getClass().getCanonicalName());
					FragmentData.lastFragmentMark = "";
					if(fragmentData.getFragmentMark().equals(fragmentData.getPreFragmentMark()))
					{
						fragmentData.setPreFragmentMark(null);
					}
					fragmentDataStr = fragmentData.toDataString();
					LogUtil2.Logger.debug("uxSDK", "fragmentData --> " + fragmentDataStr);
					FragmentData.lastPreFragmentMark = fragmentData.getFragmentMark();
					fragmentData = null;
				}

				/* 保存轨迹数据 */
				synchronized (GlobalState.dataBuilder)
				{
					if (!CommonUtils.isEmptyString(fragmentDataStr))
					{
						GlobalState.dataBuilder.append(fragmentDataStr);
						GlobalState.dataBuilder.append("@");
					}
				}
			}
		}
		catch (Exception e)
		{
			LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
		catch (Throwable e)
		{
			LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
	}

	private static void trackFragment(Fragment thisFragment, int trackType)
	{
		// Decides whether thisFragment joins FragmentRegistry.fragments: it is added when the
		// registry is empty, left out while a different fragment's visible or shown snapshot is
		// still active and this one is not visible or is hidden, and for track type 0 it replaces
		// a currentFragment that is no longer visible.
		try
		{
			if(FragmentRegistry.fragments.isEmpty())
			{
				addFragment(thisFragment);
			}
			else if(FragmentData.visibleFragmentInfo != null && !thisFragment.equals(FragmentData.visibleFragmentInfo.getFragment()) && FragmentData.visibleFragmentInfo.isVisibleToUser() && !thisFragment.getUserVisibleHint())
			{
				LogUtil2.Logger.debug("uxSDK", FragmentData.visibleFragmentInfo.getFragment().getClass().getCanonicalName() + " getUserVisibleHint is true");
			}
			else if(FragmentData.hiddenFragmentInfo != null && !thisFragment.equals(FragmentData.hiddenFragmentInfo.getFragment()) && !FragmentData.hiddenFragmentInfo.isHidden() && thisFragment.isHidden())
			{
				LogUtil2.Logger.debug("uxSDK", FragmentData.hiddenFragmentInfo.getFragment().getClass().getCanonicalName() + " isHidden is false");
			}
			else
			{
				if (thisFragment.getParentFragment() != null)
				{
					LogUtil2.Logger.debug("uxSDK", thisFragment.getClass().getCanonicalName());
				}
				List list = thisFragment.getChildFragmentManager().getFragments();
				if (list != null)
				{
					LogUtil2.Logger.debug("uxSDK", "" + list.size());
				}

				// Example: onResume of B while currentFragment A is not visible and B is visible
				// removes A, then adds B if the registry became empty.
				if(FragmentData.currentFragment != null && !FragmentData.currentFragment.isVisible() && thisFragment.isVisible() && trackType == 0)
				{
					LogUtil2.Logger.debug("uxSDK", FragmentData.currentFragment.getClass().getCanonicalName() + " -> Fragment remove");
					FragmentRegistry.fragments.remove(FragmentData.currentFragment);
					if(FragmentRegistry.fragments.isEmpty())
					{
						addFragment(thisFragment);
					}
				}
				else
				{
					LogUtil2.Logger.debug("uxSDK", "default");
				}
			}
		}
		catch (Exception e)
		{
			LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
		catch (Throwable e)
		{
			LogUtil2.Logger.error("uxSDK", CommonUtils.stackTraceToString(e));
		}
	}

	private static void removeFragment(Fragment thisFragment)
	{
		// Clearing the pin when the pinned fragment leaves lets addFragment register fragments
		// again.
		if(FragmentData.previousFragment != null)
		{
			if(thisFragment != null)
			{
				if(thisFragment.equals(FragmentData.previousFragment))
				{
					FragmentData.previousFragment = null;
				}
			}
		}
		if(!FragmentRegistry.fragments.isEmpty())
		{
			LogUtil2.Logger.debug("uxSDK", thisFragment.getClass().getCanonicalName() + " -> Fragment remove");
			FragmentRegistry.fragments.remove(thisFragment);
		}
	}

	private static void addFragment(Fragment thisFragment)
	{
		// While setCurrentFragment has pinned a fragment, no fragment is added and currentFragment
		// keeps its value.
		if(FragmentData.previousFragment == null)
		{
			LogUtil2.Logger.debug("uxSDK", thisFragment.getClass().getCanonicalName() + " -> Fragment add");
			FragmentRegistry.fragments.add(thisFragment);
			FragmentData.currentFragment = thisFragment;
		}
		else
		{
			LogUtil2.Logger.debug("uxSDK", FragmentData.previousFragment.getClass().getCanonicalName() + " -> Fragment current");
		}
	}

	public static void setCurrentFragment(Fragment fragment)
	{
		// Pins the given fragment so addFragment refuses others until removeFragment sees this
		// same fragment; null unpins.
		FragmentData.previousFragment = fragment;
	}

}
