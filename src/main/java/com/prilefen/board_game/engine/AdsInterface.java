package com.prilefen.board_game.engine;

import android.util.Log;

import com.supersonic.mediationsdk.logger.LogListener;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.logger.SupersonicLogger;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

/**
 * Singleton bridge between the mediation SDK and the native game, tracking offerwall and rewarded
 * video through _staticInstance. Network type 1 is the offerwall and 3 is rewarded video; any
 * other value is ignored.
 */
public class AdsInterface 
{
	public static AdsInterface _staticInstance = new AdsInterface();

    private Supersonic mMediationAgent = null;
    private boolean mMediationAgentIsInitialised = false;
    private I_OfferwallListener mOfferwallListener = null;

    /**
     * Static and shared by both ad types. It holds the last placement passed to openOfferWall or
     * to registerMyIdWithOfferwall with type 3, and the stats calls and cap checks use whatever it
     * holds at that moment.
     */
    private static String offerwall_placementName = "";

    /**
     * Offerwall callbacks. Only the init success and failure change state; the open and show
     * failure events send a stats count.
     */
    public class I_OfferwallListener implements OfferwallListener
    {
        @Override
        public void onOfferwallInitSuccess()
        {
            // This sets the same flag that registerMyIdWithOfferwall already sets right after
            // initOfferwall, so isOfferWallInitialised can report true before this callback
            // arrives.
            _staticInstance.mMediationAgentIsInitialised = true;
        }

        @Override
        public void onOfferwallInitFail(SupersonicError error)
        {
            // Not ready, so the next registerMyIdWithOfferwall initialises again.
            _staticInstance.mMediationAgentIsInitialised = false;
        }

        @Override
        public void onOfferwallOpened()
        {
            StatsHandler.statsCount("visit", 1, "offerwall", "ironsource", offerwall_placementName, "", "");
        }

        @Override
        public void onOfferwallShowFail(SupersonicError supersonicError)
        {
            StatsHandler.statsCount("debug", 1, "offerwall", "ironsource", offerwall_placementName, "", "");
        }

        @Override
        public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag)
        {
            // Returns true for every credit event, whatever the amounts.
            return true;
        }

        @Override
        public void onGetOfferwallCreditsFail(SupersonicError supersonicError)
        {
        }

        @Override
        public void onOfferwallClosed()
        {
        }
    }

    /**
     * Rewarded video callbacks. Every free-chips button change is posted through runOnGLThread
     * rather than made on the calling thread.
     */
    RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener()
    {
        /**
         * Invoked when initialization of video has finished successfully.
         */
        public void onRewardedVideoInitSuccess()
        {
        }

        /**
         * Invoked when initialization of video has failed.
         *
         * @param error - SupersonicError object which represents the reason of initialization failure.
         */
        public void onRewardedVideoInitFail(final SupersonicError error)
        {
            error.getErrorCode();
            error.getErrorMessage();
		}

        /**
         * Invoked when the RewardedVideo ad could not be shown; hides the free chips button.
         */
        public void onRewardedVideoShowFail(final SupersonicError error)
        {
            // A failed show always hides the button, whatever the availability state.
            if (_staticInstance != null)
            {
                gold._staticInstance.runOnGLThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        _staticInstance.nativeChangeVisibilityOfFreeChipsButton(false);
                    }
                });
            }
            StatsHandler.statsCount("debug", 1, "video", "ironsource", offerwall_placementName, "onRequestFail", "");
        }

        /**
         * Invoked when the RewardedVideo ad view has opened.
         * Your Activity will lose focus. Please avoid performing heavy
         * tasks till the video ad will be closed.
         */
        public void onRewardedVideoAdOpened()
        {
            StatsHandler.statsCount("visit", 1, "video", "ironsource", offerwall_placementName, "", "");
            // The cap is checked again once the video opens, so the button stays hidden after the
            // last allowed view of this placement.
            if ((_staticInstance != null) && (_staticInstance.mMediationAgent != null))
            {
                gold._staticInstance.runOnGLThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The button stays visible only while the placement is not capped.
                        _staticInstance.nativeChangeVisibilityOfFreeChipsButton(!_staticInstance.mMediationAgent.isRewardedVideoPlacementCapped(offerwall_placementName));
                    }
                });
            }
        }


        /**
         * Invoked when the user is about to return to the application after closing the RewardedVideo ad.
         */
        public void onRewardedVideoAdClosed()
        {
        }


        /**
         * Invoked when there is a change in the ad availability status.
         *
         * @param available - true when rewarded videos are available, false otherwise.
         */
        public void onVideoAvailabilityChanged(boolean available)
        {
            // The raw SDK flag is narrowed by the cap for the current placement. If no agent
            // exists, the SDK flag is used as it is.
            if ((_staticInstance != null) && (_staticInstance.mMediationAgent != null))
                available = available && !_staticInstance.mMediationAgent.isRewardedVideoPlacementCapped(offerwall_placementName);

            if (available)
            {
                gold._staticInstance.runOnGLThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    	_staticInstance.nativeChangeVisibilityOfFreeChipsButton(true);
                    }
                });
            }
            else
            {
				gold._staticInstance.runOnGLThread(new Runnable()
				{
					@Override
					public void run()
					{
						_staticInstance.nativeChangeVisibilityOfFreeChipsButton(false);
					}
				});
            }
        }

		@Override
		public void onVideoStart()
		{
			
		}

		@Override
		public void onVideoEnd()
		{
			
		}

		/**
         * Invoked when the user completed the video and should be rewarded.
         *
         * @param placement - the Placement object which contains the reward data
         */
        public void onRewardedVideoAdRewarded(Placement placement)
        {
            placement.getRewardName();
            placement.getRewardAmount();
        }

    };

    /* this isOfferWallInitialised method helps to know if a particular network is initialised & ready to be shown.
     * make sure to check here if the network is set to True, as there is no point showing a non-initialised network, which does nothing.
     */
    
    public static boolean isOfferWallInitialised(final int networkType)
    {
    	// Returns false for unknown network types. Type 3 is true only while a video is available
    	// and the current placement is not capped.
    	boolean result = false;
    	
        switch (networkType)
        {
			case 1: // Supersonic offerwall
			{
				result = _staticInstance.mMediationAgentIsInitialised;
				break;
			}

        	case 3: // Supersonic rewarded video
        	{
        		if ((_staticInstance.mMediationAgent != null))
        		{
        			if (_staticInstance.mMediationAgent.isRewardedVideoAvailable() && !_staticInstance.mMediationAgent.isRewardedVideoPlacementCapped(offerwall_placementName))
            		{
            			result = true;
            		}
        		}
        		
        		break;
        	}

        	default:
        	{
        		break;
        	}
        }
        
        return result;
    }

    /**
     * Stores the placement before showing, so later callbacks report and cap-check against it. For
     * type 1 it is stored even without an agent; for type 3 only when an agent exists.
     */
    public static void openOfferWall(String placementName, final int networkType)
    {
        switch (networkType)
        {
			case 1: // Supersonic offerwall
			{
				offerwall_placementName = placementName;
				if (_staticInstance.mMediationAgent != null)
					_staticInstance.mMediationAgent.showOfferwall(placementName);

				break;
			}

        	case 3: // Supersonic rewarded video
        	{
        		if ((_staticInstance.mMediationAgent != null))
        		{
        			offerwall_placementName = placementName;
        			_staticInstance.mMediationAgent.showRewardedVideo(placementName);
        		}
        		
        		break;
        	}

        	default:
        	{
        		break;
        	}
        }
    }

    /*
     * This registerMyIdWithOfferwall method gets the player ID from the game, and assigns this to the offer-wall player ID field, which is used
     * internally by the network to keep/track the statistics.
     * 
     * - Network Types
     * 			1 - Supersonic offerwall
     * 			3 - Supersonic rewarded video
     */
    public static void registerMyIdWithOfferwall(final String pid, final int networkType, String placementName)
    {
        // Type 1 initialises once, because the flag is set straight after initOfferwall, and again
        // only after the init has failed.
        // Type 3 has no such guard and initialises on every call, each time replacing the stored
        // placement.
        switch (networkType)
        {
			case 1:
			{
				if ((_staticInstance.mMediationAgent != null) && !_staticInstance.mMediationAgentIsInitialised)
				{
					_staticInstance.mMediationAgent.initOfferwall(gold._staticInstance, "YOUR_OFFERWALL_APP_KEY", pid);
					_staticInstance.mMediationAgentIsInitialised = true;
				}

				break;
			}

        	case 3:
        	{
        		if ((_staticInstance.mMediationAgent != null))
        		{
        			offerwall_placementName = placementName;
        			// The video user id gets a prefix, so pid "123" becomes "video_123".
        			_staticInstance.mMediationAgent.initRewardedVideo(gold._staticInstance, "YOUR_REWARDED_VIDEO_APP_KEY", "video_" + pid);
        		}

        		break;
        	}

        	default:
        	{
        		break;
        	}
        }
    }

    /**
     * Both lifecycle forwards do nothing before onCreate, or when the factory returned null.
     */
    public void resumeMediationAgent()
    {
        if (mMediationAgent != null)
        {
            mMediationAgent.onResume(gold._staticInstance);
        }
    }

    public void pauseMediationAgent()
    {
        if (mMediationAgent != null)
        {
            mMediationAgent.onPause(gold._staticInstance);
        }
    }

    /**
     * Must run before any other method here can reach the SDK, because it is the only place
     * mMediationAgent is assigned.
     */
    public void onCreate()
    {
        mMediationAgent = SupersonicFactory.getInstance();

        if (mMediationAgent != null)
        {
            // Any earlier offerwall listener is detached before the new one is set.
            mMediationAgent.removeOfferwallListener();
            mOfferwallListener = new I_OfferwallListener();

            mMediationAgent.setRewardedVideoListener(mRewardedVideoListener);
            mMediationAgent.setOfferwallListener(mOfferwallListener);

		    mMediationAgent.setLogListener(new LogListener() 
		    { // debug logging for supersonic
		        @Override
		        public void onLog(SupersonicLogger.SupersonicTag tag, String message, int logLevel) 
		        {
		            Log.d("mediation", "logs-"+message);
		        }
		    });
        }
    }
    
    private native void nativeChangeVisibilityOfFreeChipsButton(boolean visibility);
}
