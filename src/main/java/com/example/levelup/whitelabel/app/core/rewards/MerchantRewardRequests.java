/*
 * Builds API requests about a merchant's rewards on the v15 API. Each request carries the
 * access-token retriever kept by the RequestFactory base class. One method is a GET that lists
 * rewards, one is a PUT that pauses or resumes a single reward, and one is a POST that transfers a
 * reward described by a ClaimSharingOrder.
 */
package com.example.levelup.whitelabel.app.core.rewards;

import android.content.Context;
import android.location.Location;

import com.example.levelup.whitelabel.app.core.model.ClaimSharingOrder;
import com.example.levelup.whitelabel.app.core.model.factory.json.ClaimSharingOrderJsonFactory;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.meldelia.levelup.core.util.StringUtil;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.request.factory.RequestFactory;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.JsonRequestBody;
import com.meldelia.levelup.core.net.JsonBodyRequest;

import java.util.HashMap;
import java.util.Map;

public final class MerchantRewardRequests
  extends RequestFactory
{
  public MerchantRewardRequests(Context context, AccessTokenRetriever provider)
  {
    super(context, provider);
  }
  
  public final ApiRequest getMerchantRewards(long merchantId, Location location)
  {
    // The path already carries transfer_supported=true. lat and lng go into queryParams only when
    // a location is given; otherwise the map stays empty.
    String path = StringUtil.format("merchants/%d/rewards?transfer_supported=true", new Object[] { Long.valueOf(merchantId) });
    Map<String, String> queryParams = new HashMap<>();
    if (location != null)
    {
      queryParams.put("lat", Double.toString(location.getLatitude()));
      queryParams.put("lng", Double.toString(location.getLongitude()));
    }
    return new JsonBodyRequest(context, HttpMethod.GET, "v15", path, queryParams, null, accessTokenRetriever);
  }
  
  public final ApiRequest setRewardPaused(long merchantId, String rewardId, boolean paused)
  {
    // rewardId is placed into the path as given. The body takes the form
    // {"reward":{"paused":true}} or the same with false.
    String path = StringUtil.format("merchants/%d/rewards/%s", new Object[] { Long.valueOf(merchantId), rewardId });
    JsonObject body = new JsonObject();
    JsonObject reward = new JsonObject();
    reward.add("paused", new JsonPrimitive(Boolean.valueOf(paused)));
    body.add("reward", reward);
    return new JsonBodyRequest(context, HttpMethod.PUT, "v15", path, null, new JsonRequestBody(body), accessTokenRetriever);
  }
  
  public final ApiRequest transferReward(ClaimSharingOrder order)
  {
    // The ClaimSharingOrderJsonFactory builds the request body from the order, and the request has
    // no query parameters.
    ClaimSharingOrderJsonFactory jsonFactory = new ClaimSharingOrderJsonFactory();
    Map<String, String> queryParams = null;
    return new JsonBodyRequest(context, HttpMethod.POST, "v15", "reward_transfers", queryParams, jsonFactory.toRequestSerializer(order), accessTokenRetriever);
  }
}
