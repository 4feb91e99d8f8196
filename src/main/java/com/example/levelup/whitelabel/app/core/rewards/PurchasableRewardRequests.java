/*
 * Builds two v15 API requests for purchasable rewards, each carrying the access-token retriever
 * from the RequestFactory base class. The first is a GET of an app's rewards by app id, with a
 * Content-Type header added. The second is a POST to reward_purchases whose body the
 * PurchasableRewardOrderJsonFactory builds from a PurchasableRewardOrder.
 */
package com.example.levelup.whitelabel.app.core.rewards;

import android.content.Context;

import com.example.levelup.whitelabel.app.core.model.PurchasableRewardOrder;
import com.example.levelup.whitelabel.app.core.model.factory.json.PurchasableRewardOrderJsonFactory;
import com.meldelia.levelup.core.util.StringUtil;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.request.factory.RequestFactory;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.JsonBodyRequest;
import com.meldelia.levelup.core.net.RequestHeaders;

import java.util.Map;

public final class PurchasableRewardRequests
  extends RequestFactory
{
  public PurchasableRewardRequests(Context context, AccessTokenRetriever provider)
  {
    super(context, provider);
  }
  
  public final ApiRequest getPurchasableRewards(long appId)
  {
    String path = StringUtil.format("apps/%d/purchasable_rewards", new Object[] { Long.valueOf(appId) });
    // Content-Type is added on top of the headers returned by RequestHeaders.getDefaultHeaders, even though this GET sends no
    // body.
    Map<String, String> headers = RequestHeaders.getDefaultHeaders(context);
    headers.put("Content-Type", "application/json");
    // This constructor overload takes the header map right after the query parameters, which are
    // null here.
    return new JsonBodyRequest(context, HttpMethod.GET, "v15", path, null, headers, null, accessTokenRetriever);
  }
  
  public final ApiRequest purchaseReward(PurchasableRewardOrder order)
  {
    PurchasableRewardOrderJsonFactory jsonFactory = new PurchasableRewardOrderJsonFactory();
    Map<String, String> queryParams = null;
    // Unlike the GET, this request passes no custom header map.
    return new JsonBodyRequest(context, HttpMethod.POST, "v15", "reward_purchases", queryParams, jsonFactory.toRequestSerializer(order), accessTokenRetriever);
  }
}
