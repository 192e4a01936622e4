package com.solmera.database;

import static org.junit.Assert.assertEquals;

import com.solmera.model.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void storesServerLinesByCountry() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.putLine("*vpn_servers", 0);
        db.putLine("#HostName,IP,Score,Ping,Speed,CountryLong,CountryShort,Vpn,Uptime,Users,Traffic,Log,Op,Msg,Cfg", 0);
        db.putLine("public-vpn-1,127.0.0.1,900,20,20000000,Japan,JP,10,1000,5,100,2weeks,op,,Y2ZnMQ==", 0);
        db.putLine("vpn-kr,127.0.0.1,50,30,1000,Korea Republic of,KR,5,1,1,1,2weeks,op,hi, there,Y2ZnMw==", 0);
        db.putLine("public-vpn-2,127.0.0.1,100,-,2000,Japan,JP,80,1000,5,100,2weeks,op,,Y2ZnMg==", 1);
        db.putLine("*", 0);

        List<Server> countries = db.getUniqueCountries();
        assertEquals(2, countries.size());
        assertEquals("JP", countries.get(0).getCountryShort());
        assertEquals("KR", countries.get(1).getCountryShort());
        assertEquals("Y2ZnMw==", countries.get(1).getConfigData());

        // Premium list first, then by score
        List<Server> japan = db.getServersByCountryCode("JP");
        assertEquals(2, japan.size());
        assertEquals("public-vpn-2", japan.get(0).getHostName());
        assertEquals(0, japan.get(0).getQuality());
        assertEquals("Y2ZnMQ==", japan.get(1).getConfigData());
        assertEquals(3, japan.get(1).getQuality());

        db.clearTable();
        assertEquals(0, db.getUniqueCountries().size());
        db.close();
    }
}
