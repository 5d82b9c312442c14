// Stand-in for the Sigmob ad SDK (com.sigmob.windad): what a closed rewarded video hands over.
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
}
