/**
 * Binds the generated classes to the GPX namespace, qualifying every element.
 */
@XmlSchema(namespace = "http://www.topografix.com/GPX/1/0", elementFormDefault = XmlNsForm.QUALIFIED)
package nl.syvodex.gps.gen;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
