package com.cn21.ued.apm.traffic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cn21.ued.apm.traffic.AppExceptionProto.AppException;
import com.cn21.ued.apm.traffic.HttpMetricsProto.TaskMetrics;
import com.cn21.ued.apm.traffic.NetStatsProto.NetStats;
import com.cn21.ued.apm.traffic.ProtoMessage.PackageData;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.u;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

/** The upload messages through the protobuf runtime: written, read back, and refused when broken. */
public class ProtoRuntimeTest {

    @Test
    public void generatedMessageRoundTripsItsFields() throws Exception {
        NetStats stats = NetStats.newBuilder().setWifiUp(1234567890123L).setTotalDown(7)
                .setPackageName("com.fenberen.iting").setAppName("爱听")
                .addAllNetUpSpeed(Arrays.asList(1.5, 2.25)).build();

        NetStats back = NetStats.PARSER.e(stats.toByteArray());

        assertEquals(stats, back);
        assertEquals(1234567890123L, back.getWifiUp());
        assertEquals("爱听", back.getAppName());
        assertEquals(Arrays.asList(1.5, 2.25), back.getNetUpSpeedList());
        assertEquals(stats.toByteArray().length, stats.eZ());
    }

    @Test
    public void packedRepeatedFieldsAndUnknownFieldsAreRead() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeInt64(1, 5);
        out.writeTag(11, 2); // field 11 (NetUpSpeed) packed
        out.writeRawVarint32(16);
        out.writeDoubleNoTag(3.0);
        out.writeDoubleNoTag(4.0);
        out.writeString(99, "from a newer collector");
        out.flush();

        NetStats stats = NetStats.PARSER.e(bytes.toByteArray());

        assertEquals(Arrays.asList(3.0, 4.0), stats.getNetUpSpeedList());
        // The unknown field goes back out as it came in.
        NetStats again = NetStats.PARSER.e(stats.toByteArray());
        assertEquals(stats.dT(), again.dT());
        assertTrue(stats.dT().eZ() > 0);
    }

    @Test
    public void packageCarriesGeneratedAndRecordMessages() throws Exception {
        TaskMetrics http = TaskMetrics.newBuilder().setUrl("http://127.0.0.1/a").setStartTime(10)
                .addAllDnsIps(Arrays.asList("10.0.0.1", "10.0.0.2")).build();
        ExceptionInfoProto.ExceptionInfo frame = ExceptionInfoProto.ExceptionInfo.newBuilder()
                .setExceptionName("java.lang.IllegalStateException").setServerTime(99L).build();
        PackageData data = PackageData.newBuilder().setPid("app-1").setOsType(1).setLatitude(31.2)
                .addAllHttpMonitors(Arrays.asList(http)).build();
        AppException report = AppException.newBuilder().addAllFrames(Arrays.asList(frame)).build();

        PackageData back = PackageData.parseFrom(new ByteArrayInputStream(data.toByteArray()));
        AppException reportBack = AppException.PARSER.e(report.toByteArray());

        assertEquals("app-1", back.getPid());
        assertEquals(31.2, back.getLatitude(), 0);
        assertEquals(http, back.getHttpMonitorsList().get(0));
        assertEquals(Arrays.asList("10.0.0.1", "10.0.0.2"), back.getHttpMonitorsList().get(0).getDnsIpsList());
        assertEquals(frame, reportBack.getFramesList().get(0));
        assertEquals("java.lang.IllegalStateException", reportBack.getFramesList().get(0).getExceptionName());
        assertArrayEquals(data.toByteArray(), back.toByteArray());
    }

    @Test
    public void netStatsToBuilderKeepsTheFields() {
        NetStats stats = NetStats.newBuilder().setWifiUp(500).setPackageName("com.fenberen.iting").build();

        NetStats changed = stats.toBuilder().setTotalDown(7).build();

        assertEquals(500, changed.getWifiUp());
        assertEquals("com.fenberen.iting", changed.getPackageName());
        assertEquals(7, changed.getTotalDown());
    }

    @Test
    public void trafficRecordToBuilderKeepsTheFields() {
        TrafficStatsProto.TrafficRecord record = TrafficStatsProto.TrafficRecord.newBuilder()
                .setWifiDown(900).setMobileUp(300).build();

        TrafficStatsProto.TrafficRecord changed = record.toBuilder().setMobileDown(40).build();

        assertEquals(900, changed.getWifiDown());
        assertEquals(300, changed.getMobileUp());
        assertEquals(40, changed.getMobileDown());
    }

    @Test
    public void trafficRecordNewBuilderForTypeStartsEmpty() {
        TrafficStatsProto.TrafficRecord record = TrafficStatsProto.TrafficRecord.newBuilder()
                .setWifiDown(900).setMobileUp(300).build();

        assertEquals(TrafficStatsProto.TrafficRecord.getDefaultInstance(), record.newBuilderForType().build());
        assertEquals(record, record.fg().fw());
    }

    @Test
    public void brokenInputIsRefused() {
        byte[] truncated = Arrays.copyOf(NetStats.newBuilder().setPackageName("com.fenberen.iting")
                .build().toByteArray(), 5);
        try {
            NetStats.PARSER.e(truncated);
            fail("a truncated message parsed");
        } catch (u expected) {
        }
        try {
            PackageData.parseFrom(new ByteArrayInputStream(new byte[]{0x0a, 0x7f}));
            fail("a truncated package parsed");
        } catch (java.io.IOException expected) {
        }
    }
}
