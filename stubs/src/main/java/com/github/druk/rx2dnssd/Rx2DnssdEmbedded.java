// Stand-in for rx2dnssd's Rx2DnssdEmbedded (not served by any registry): Rx2Dnssd over mDNS, with JmDNS doing the network work.
package com.github.druk.rx2dnssd;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.ServiceTypeListener;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Browses and resolves DNS-SD services through one JmDNS instance. dns() creates it lazily on
 * first use, after taking a Wi-Fi multicast lock, and binds it to the first IPv4 address of an
 * interface that is up and can multicast. browse() adds a JmDNS type listener or service listener
 * for each subscription and removes it when the subscription is cancelled. resolve() and
 * queryIPRecords() run their blocking lookups on the io scheduler one service at a time, and lost
 * services pass through unchanged. The library's Rx2DnssdEmbedded runs an embedded native
 * mDNSResponder, while this stub does its network work with JmDNS.
 */
public class Rx2DnssdEmbedded implements Rx2Dnssd {

    private static final String SERVICE_TYPES = "_services._dns-sd._udp";
    private static final long RESOLVE_TIMEOUT_MILLIS = 3000L;
    /** JmDNS drops a question asked while its own host name is still being probed: ask again. */
    private static final int RESOLVE_ATTEMPTS = 4;

    private final Context context;
    private JmDNS jmdns;
    private WifiManager.MulticastLock multicastLock;

    public Rx2DnssdEmbedded(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public Flowable<BonjourService> browse(final String regType, final String domain) {
        return Flowable.create(new FlowableOnSubscribe<BonjourService>() {
            @Override
            public void subscribe(FlowableEmitter<BonjourService> emitter) throws Exception {
                final FlowableEmitter<BonjourService> out = emitter.serialize();
                final JmDNS dns = dns();
                if (SERVICE_TYPES.equals(trimDots(regType))) {
                    browseTypes(dns, out);
                } else {
                    browseInstances(dns, trimDots(regType), normalDomain(domain), out);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }

    @Override
    public FlowableTransformer<BonjourService, BonjourService> resolve() {
        return new FlowableTransformer<BonjourService, BonjourService>() {
            @Override
            public Flowable<BonjourService> apply(Flowable<BonjourService> upstream) {
                return upstream.concatMapMaybe(new Function<BonjourService, Maybe<BonjourService>>() {
                    @Override
                    public Maybe<BonjourService> apply(final BonjourService service) {
                        if (service.isLost()) {
                            return Maybe.just(service);
                        }
                        return Maybe.fromCallable(new Callable<BonjourService>() {
                            @Override
                            public BonjourService call() throws Exception {
                                return resolveNow(service);
                            }
                        }).subscribeOn(Schedulers.io());
                    }
                });
            }
        };
    }

    @Override
    public FlowableTransformer<BonjourService, BonjourService> queryIPRecords() {
        return new FlowableTransformer<BonjourService, BonjourService>() {
            @Override
            public Flowable<BonjourService> apply(Flowable<BonjourService> upstream) {
                return upstream.concatMapMaybe(new Function<BonjourService, Maybe<BonjourService>>() {
                    @Override
                    public Maybe<BonjourService> apply(final BonjourService service) {
                        if (service.isLost() || service.getInet4Address() != null || service.getHostname() == null) {
                            return Maybe.just(service);
                        }
                        return Maybe.fromCallable(new Callable<BonjourService>() {
                            @Override
                            public BonjourService call() {
                                return service.withAddress(lookUpIPv4(service.getHostname()));
                            }
                        }).subscribeOn(Schedulers.io());
                    }
                });
            }
        };
    }

    private synchronized JmDNS dns() throws IOException {
        if (jmdns == null) {
            acquireMulticastLock();
            InetAddress address = localIPv4Address();
            jmdns = address != null ? JmDNS.create(address) : JmDNS.create();
        }
        return jmdns;
    }

    /** The first IPv4 address of an interface that is up and can multicast, such as Wi-Fi. */
    private static InetAddress localIPv4Address() throws SocketException {
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces != null && interfaces.hasMoreElements()) {
            NetworkInterface networkInterface = interfaces.nextElement();
            if (!networkInterface.isUp() || networkInterface.isLoopback() || !networkInterface.supportsMulticast()) {
                continue;
            }
            Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
            while (addresses.hasMoreElements()) {
                InetAddress address = addresses.nextElement();
                if (address instanceof Inet4Address) {
                    return address;
                }
            }
        }
        return null;
    }

    /** Wi-Fi drops multicast packets unless a lock is held; without the permission we go on. */
    private void acquireMulticastLock() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return;
        }
        try {
            multicastLock = wifi.createMulticastLock("rx2dnssd");
            multicastLock.setReferenceCounted(false);
            multicastLock.acquire();
        } catch (SecurityException e) {
            multicastLock = null;
        }
    }

    /** Each type "_ipp._tcp.local." comes out as service name "_ipp" and reg type "_tcp.local.". */
    private static void browseTypes(final JmDNS dns, final FlowableEmitter<BonjourService> out) throws IOException {
        final ServiceTypeListener listener = new ServiceTypeListener() {
            @Override
            public void serviceTypeAdded(ServiceEvent event) {
                String type = event.getType();
                int dot = type.indexOf('.');
                if (dot <= 0 || dot == type.length() - 1) {
                    return;
                }
                String name = type.substring(0, dot);
                String rest = type.substring(dot + 1);
                out.onNext(new BonjourService(name, rest, ".", false, null, 0, null, null));
            }

            @Override
            public void subTypeForServiceTypeAdded(ServiceEvent event) {
            }
        };
        out.setCancellable(new Cancellable() {
            @Override
            public void cancel() {
                dns.removeServiceTypeListener(listener);
            }
        });
        dns.addServiceTypeListener(listener);
    }

    private static void browseInstances(final JmDNS dns, final String regType, final String domain,
                                        final FlowableEmitter<BonjourService> out) {
        final String fullType = regType + "." + domain;
        final ServiceListener listener = new ServiceListener() {
            @Override
            public void serviceAdded(ServiceEvent event) {
                out.onNext(new BonjourService(event.getName(), regType + ".", domain, false, null, 0, null, null));
            }

            @Override
            public void serviceRemoved(ServiceEvent event) {
                out.onNext(new BonjourService(event.getName(), regType + ".", domain, true, null, 0, null, null));
            }

            @Override
            public void serviceResolved(ServiceEvent event) {
                // Resolution is asked for by resolve(); the browse only reports comings and goings.
            }
        };
        out.setCancellable(new Cancellable() {
            @Override
            public void cancel() {
                dns.removeServiceListener(fullType, listener);
            }
        });
        dns.addServiceListener(fullType, listener);
    }

    /** Returns null, which drops the service, when no answer comes in time. */
    private BonjourService resolveNow(BonjourService service) throws IOException {
        String fullType = service.getRegType() + service.getDomain();
        ServiceInfo info = null;
        for (int attempt = 0; attempt < RESOLVE_ATTEMPTS && (info == null || info.getPort() <= 0); attempt++) {
            info = dns().getServiceInfo(fullType, service.getServiceName(), RESOLVE_TIMEOUT_MILLIS / 2);
        }
        if (info == null || info.getPort() <= 0) {
            return null;
        }
        Map<String, String> txt = new HashMap<>();
        Enumeration<String> names = info.getPropertyNames();
        while (names.hasMoreElements()) {
            String key = names.nextElement();
            String value = info.getPropertyString(key);
            txt.put(key, value == null ? "" : value);
        }
        Inet4Address[] addresses = info.getInet4Addresses();
        Inet4Address address = addresses.length > 0 ? addresses[0] : null;
        return service.withResolution(trimDots(info.getServer()), info.getPort(), txt, address);
    }

    private static Inet4Address lookUpIPv4(String hostname) {
        try {
            for (InetAddress address : InetAddress.getAllByName(hostname)) {
                if (address instanceof Inet4Address) {
                    return (Inet4Address) address;
                }
            }
        } catch (IOException e) {
            // The host name is not known to the system resolver.
        }
        return null;
    }

    private static String trimDots(String text) {
        if (text == null) {
            return null;
        }
        int start = 0;
        int end = text.length();
        while (start < end && text.charAt(start) == '.') {
            start++;
        }
        while (end > start && text.charAt(end - 1) == '.') {
            end--;
        }
        return text.substring(start, end);
    }

    /** "local" and "local." both become "local.". */
    private static String normalDomain(String domain) {
        String trimmed = trimDots(domain);
        return trimmed == null || trimmed.isEmpty() ? "local." : trimmed + ".";
    }
}
