package nl.syvodex.gps.gen;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Java binding of the root element gpx of a GPX 1.0 file. Only the tracks
 * are bound; other content is skipped when unmarshalling.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "gpx")
public class Gpx {

    protected List<Gpx.Trk> trk;

    /**
     * Gets the live list of tracks, never null.
     * 
     */
    public List<Gpx.Trk> getTrk() {
        if (trk == null) {
            trk = new ArrayList<Gpx.Trk>();
        }
        return this.trk;
    }

    /**
     * Java binding of a route of the gpx element.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Rte {

        /**
         * Java binding of a point of a route.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Rtept {
        }
    }

    /**
     * Java binding of a track of the gpx element.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Trk {

        protected List<Gpx.Trk.Trkseg> trkseg;

        /**
         * Gets the live list of track segments, never null.
         * 
         */
        public List<Gpx.Trk.Trkseg> getTrkseg() {
            if (trkseg == null) {
                trkseg = new ArrayList<Gpx.Trk.Trkseg>();
            }
            return this.trkseg;
        }

        /**
         * Java binding of a track segment.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Trkseg {

            protected List<Gpx.Trk.Trkseg.Trkpt> trkpt;

            /**
             * Gets the live list of track points, never null.
             * 
             */
            public List<Gpx.Trk.Trkseg.Trkpt> getTrkpt() {
                if (trkpt == null) {
                    trkpt = new ArrayList<Gpx.Trk.Trkseg.Trkpt>();
                }
                return this.trkpt;
            }

            /**
             * Java binding of a track point: lat and lon are attributes,
             * ele and time child elements.
             * 
             */
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = {"ele", "time"})
            public static class Trkpt {

                protected BigDecimal ele;
                @XmlSchemaType(name = "dateTime")
                protected XMLGregorianCalendar time;
                @XmlAttribute(required = true)
                protected BigDecimal lat;
                @XmlAttribute(required = true)
                protected BigDecimal lon;

                public BigDecimal getEle() {
                    return ele;
                }

                public XMLGregorianCalendar getTime() {
                    return time;
                }

                public BigDecimal getLat() {
                    return lat;
                }

                public BigDecimal getLon() {
                    return lon;
                }
            }
        }
    }

    /**
     * Java binding of a waypoint of the gpx element.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Wpt {
    }
}
