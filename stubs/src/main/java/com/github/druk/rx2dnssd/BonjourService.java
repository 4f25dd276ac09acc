// Stand-in for rx2dnssd's BonjourService (not served by any registry): one DNS-SD service as found by browsing and filled in by resolving.
package com.github.druk.rx2dnssd;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * For a browse of "_services._dns-sd._udp" the service name is a type such as "_ipp" and the
 * reg type its protocol and domain, such as "_tcp.local.". For a browse of a type the service
 * name is the instance name and the reg type the type, such as "_ipp._tcp.".
 */
public class BonjourService implements Parcelable {

    private final String serviceName;
    private final String regType;
    private final String domain;
    private final boolean lost;
    private final String hostname;
    private final int port;
    private final Map<String, String> txtRecords;
    private final Inet4Address inet4Address;

    BonjourService(String serviceName, String regType, String domain, boolean lost, String hostname,
                   int port, Map<String, String> txtRecords, Inet4Address inet4Address) {
        this.serviceName = serviceName;
        this.regType = regType;
        this.domain = domain;
        this.lost = lost;
        this.hostname = hostname;
        this.port = port;
        this.txtRecords = txtRecords == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(txtRecords));
        this.inet4Address = inet4Address;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getRegType() {
        return regType;
    }

    /** True when the service has gone away since it was found. */
    public boolean isLost() {
        return lost;
    }

    /** Null until the service is resolved. */
    public String getHostname() {
        return hostname;
    }

    /** 0 until the service is resolved. */
    public int getPort() {
        return port;
    }

    /** Empty until the service is resolved; never null. */
    public Map<String, String> getTxtRecords() {
        return txtRecords;
    }

    /** Null until an IPv4 address is known. */
    public Inet4Address getInet4Address() {
        return inet4Address;
    }

    String getDomain() {
        return domain;
    }

    BonjourService withResolution(String hostname, int port, Map<String, String> txtRecords,
                                  Inet4Address address) {
        return new BonjourService(serviceName, regType, domain, lost, hostname, port, txtRecords, address);
    }

    BonjourService withAddress(Inet4Address address) {
        return new BonjourService(serviceName, regType, domain, lost, hostname, port, txtRecords, address);
    }

    @Override
    public String toString() {
        return "BonjourService{serviceName=" + serviceName + ", regType=" + regType + ", domain=" + domain
                + ", lost=" + lost + ", hostname=" + hostname + ", port=" + port
                + ", txtRecords=" + txtRecords + ", inet4Address=" + inet4Address + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serviceName);
        dest.writeString(regType);
        dest.writeString(domain);
        dest.writeInt(lost ? 1 : 0);
        dest.writeString(hostname);
        dest.writeInt(port);
        dest.writeInt(txtRecords.size());
        for (Map.Entry<String, String> entry : txtRecords.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeByteArray(inet4Address == null ? null : inet4Address.getAddress());
    }

    public static final Creator<BonjourService> CREATOR = new Creator<BonjourService>() {
        @Override
        public BonjourService createFromParcel(Parcel in) {
            String serviceName = in.readString();
            String regType = in.readString();
            String domain = in.readString();
            boolean lost = in.readInt() != 0;
            String hostname = in.readString();
            int port = in.readInt();
            int size = in.readInt();
            Map<String, String> txt = new HashMap<>();
            for (int i = 0; i < size; i++) {
                txt.put(in.readString(), in.readString());
            }
            byte[] raw = in.createByteArray();
            Inet4Address address = null;
            if (raw != null) {
                try {
                    address = (Inet4Address) InetAddress.getByAddress(hostname, raw);
                } catch (UnknownHostException e) {
                    // Four bytes always make an address; nothing else is written here.
                }
            }
            return new BonjourService(serviceName, regType, domain, lost, hostname, port, txt, address);
        }

        @Override
        public BonjourService[] newArray(int size) {
            return new BonjourService[size];
        }
    };
}
