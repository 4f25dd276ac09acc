// Stand-in for rx2dnssd's Rx2Dnssd (not served by any registry): DNS-SD browsing and resolving as RxJava streams.
package com.github.druk.rx2dnssd;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;

public interface Rx2Dnssd {

    /** Services of regType in domain, found and lost, until the subscription is cancelled. */
    Flowable<BonjourService> browse(String regType, String domain);

    /** Adds host name, port and TXT records; services that cannot be resolved are dropped. */
    FlowableTransformer<BonjourService, BonjourService> resolve();

    /** Adds the IPv4 address of the host name where it is still missing. */
    FlowableTransformer<BonjourService, BonjourService> queryIPRecords();
}
