// Stand-in for the Contec CMSSXT jar's reading record (cn.com.contec.jar.cmssxt, not served).
package cn.com.contec.jar.cmssxt;

public class CmssxtDataJar {
    public double m_data;
    public String m_saveDate;

    @Override
    public String toString() {
        return m_saveDate + " " + m_data;
    }
}
