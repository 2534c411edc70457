/*
 * The constructor runs initialize once, so later propagateDeepSpace calls start from coefficients
 * already held in private fields and in the Sgp4State. Each call advances the mean anomaly,
 * perigee argument and node, applies drag to the axis and eccentricity, and hands over to
 * DeepSpaceHelper. It then feeds a 12-slot scratch array through iterateAngle and
 * computeCoefficients and finishes with computeRotationAngle. propagateDeepSpace is synchronized,
 * and every call overwrites the same state object.
 */
package unnamed;

/**
 * Propagates a deep-space TLE with SGP4-style secular, drag and short-period terms and the
 * deep-space terms of DeepSpaceHelper. initialize derives the time-independent coefficients once,
 * and propagateDeepSpace evaluates them at offset tsince, writing results into the shared
 * Sgp4State.
 */
public final class Sgp4Propagator extends OrbitPropagator {
    
    private static final long serialVersionUID = -9151311937099118037L;
    
    private final Sgp4State state;
    private final DeepSpaceHelper deep;
    
    private double dragCoefficient;
    private double threeCosSquaredMinusOne;
    private double t2Coefficient;
    /**
     * Set first thing in initialize; propagateDeepSpace reruns initialize only while this is
     * false.
     */
    private boolean sdp4Init;
    private double perturbationC4;
    private double aycof;
    private double oneMinusTheta2Term;
    private double sevenCosSquaredMinusOne;
    private double longPeriodCoefficient;
    private double nodeCoefficient;
    
    public Sgp4Propagator(TleRecord2 tle) {
        super(tle);
        this.state = new Sgp4State();
        this.deep = new DeepSpaceHelper(this);
        this.initialize();
    }
    
    /**
     * @return the state
     */
    public static Sgp4State getState(Sgp4Propagator propagator) {
        // Hands out the live object, which each propagateDeepSpace call overwrites in place.
        return propagator.state;
    }
    
    @Override
    public final synchronized void propagateDeepSpace(double tsince) {
        
        // A fresh array is made per call. Only slots 0 and 2 are written here, so slots 3 to 8,
        // which computeCoefficients reads, come from iterateAngle.
        double[] vectorPqw = new double[12];
        
        if (!sdp4Init) {
            initialize();
        }
        
        // calculate new mean anomaly
        double ls = getTle().getXmo();
        // Mean anomaly = Xmo + xmdot·t + n0·(1.5·drag)·t². For t = 10, the quadratic term uses t²
        // = 100.
        double xincogt = Sgp4State.getXmdot(state) * tsince + ls;
        double t2 = tsince * tsince;
        double templ = t2Coefficient * t2;
        Sgp4State.setXmp(state, Sgp4State.getMeanMotionInit(state) * templ + xincogt);
        
        // calculate new argument of perigee
        double ls2 = getTle().getOmegao();
        Sgp4State.setOmega(state, Sgp4State.getOmgdot(state) * tsince + ls2);
        
        // calculate new right ascension of the ascending node
        double ls3 = getTle().getXnodeo();
        double xnoddf = Sgp4State.getXnodot(state) * tsince + ls3;
        // The node gets a t² term from nodeCoefficient, which initialize sets to
        // 3.5·etaSq·(−cosI·j2Term)·drag.
        Sgp4State.setXnode(state, nodeCoefficient * t2 + xnoddf);
        
        // With drag 1e-4 and t = 100, tempa is 0.99 and the axis below shrinks by tempa² = 0.9801.
        // tempe grows linearly with t and is subtracted from the eccentricity.
        double tempa = 1.0 - dragCoefficient * tsince;
        double tempe = getTle().getBstar() * perturbationC4 * tsince;
        
        // meanMotion is seeded from the recovered mean motion so the axis below can be taken from
        // it. It is replaced further down with the value the decayed axis implies.
        Sgp4State.setMeanMotion(state, Sgp4State.getMeanMotionInit(state));
        Sgp4State.setT(state, tsince);
        
        // meanMotion and T are written before this call, and the drag on eccentricity is applied
        // after it. So applyDeepSpaceTerms runs on the reduced eccentricity.
        DeepSpaceHelper.setupDeepSpace(deep, getTle());
        
        // calculate semi-major axis
        double sma = Math.pow(0.0743669161 / Sgp4State.getMeanMotion(state), 0.6666666666666666) * tempa * tempa;
        // calculate new eccentricity
        Sgp4State.setEcc(state, Sgp4State.getEcc(state) - tempe);
        
        getTle();
        DeepSpaceHelper.applyDeepSpaceTerms(deep);
        
        // calculate mean longitude
        double xl = Sgp4State.getXmp(state) + Sgp4State.getOmega(state) + Sgp4State.getXnode(state);
        
        // calculate eta from eccentricity
        double eta = Math.sqrt(1.0 - Sgp4State.getEcc(state) * Sgp4State.getEcc(state));
        
        // calculate new mean motion
        Sgp4State.setMeanMotion(state, 0.0743669161 / Math.pow(sma, 1.5));
        
        double pl = Sgp4State.getEcc(state) * Math.cos(Sgp4State.getOmega(state));
        double temp = 1.0 / (sma * eta * eta);
        vectorPqw[0] = temp;
        // xl gains longPeriodCoefficient·pl/(a·eta²), and ps2 gains aycof/(a·eta²). Slot 2 then
        // gets xl − node, wrapped by wrapTwoPi, as the start value for iterateAngle.
        double ph2 = longPeriodCoefficient * temp * pl;
        double ph3 = temp * aycof;
        xl += ph2;
        double ps2 = Sgp4State.getEcc(state) * Math.sin(Sgp4State.getOmega(state)) + ph3;
        double n2 = OrbitPropagator.wrapTwoPi(xl - Sgp4State.getXnode(state));
        vectorPqw[2] = n2;
        
        OrbitPropagator.iterateAngle(vectorPqw, pl, ps2, vectorPqw[2]);
        
        computeCoefficients(vectorPqw, sma, pl, ps2);
        
        computeRotationAngle(xl, Sgp4State.getXnode(state), Sgp4State.getOmega(state));
    }
    
    public final void computeCoefficients(double[] vectorPqw, double sma, double pl, double ps2) {
        // Slots 3 and 2 are read here and further down before being reused for other values.
        // Reordering these lines changes the result.
        double sinu2 = vectorPqw[5] + vectorPqw[6];
        double sinu = vectorPqw[3] - vectorPqw[4];
        // Slot 0 first holds 1 − (ps2² + pl²), which makes semiLatus a·(1 − ps2² − pl²). Slot 9
        // holds a·(1 − sinu2), and its inverse goes to slot 1.
        vectorPqw[0] = 1.0 - (ps2 * ps2 + pl * pl);
        double semiLatus = vectorPqw[0] * sma;
        vectorPqw[9] = (1.0 - sinu2) * sma;
        vectorPqw[1] = 1.0 / vectorPqw[9];
        vectorPqw[10] = Math.sqrt(sma) * 0.0743669161 * sinu * vectorPqw[1];
        vectorPqw[11] = Math.sqrt(semiLatus) * 0.0743669161 * vectorPqw[1];
        vectorPqw[2] = sma * vectorPqw[1];
        double cosiqq = Math.sqrt(vectorPqw[0]);
        vectorPqw[3] = 1.0 / (cosiqq + 1.0);
        double cosepw = (ps2 * sinu * vectorPqw[3] + (vectorPqw[8] - pl)) * vectorPqw[2];
        double sinepw = (vectorPqw[7] - ps2 - pl * sinu * vectorPqw[3]) * vectorPqw[2];
        // atan2 makes expw's quadrant follow the signs of both sinepw and cosepw.
        double expw = Math.atan2(sinepw, cosepw);
        double cossin2 = sinepw * 2.0 * cosepw;
        double cos2sq = 2.0 * cosepw * cosepw - 1.0;
        double invSemiLatus = 1.0 / semiLatus;
        // From here, slots 0 to 2 hold 1/semiLatus, 0.0005413079/semiLatus and that value divided
        // by semiLatus again, replacing their earlier contents.
        vectorPqw[0] = invSemiLatus;
        double converge0 = 0.0005413079 * invSemiLatus;
        vectorPqw[1] = converge0;
        double converge1 = invSemiLatus * converge0;
        vectorPqw[2] = converge1;
        // The corrections scale with converge0 and converge1 and use the inclination terms cached
        // by initialize. The six corrected values go straight to computePositionVelocity.
        double rp = (1.0 - converge1 * 1.5 * cosiqq * threeCosSquaredMinusOne) * vectorPqw[9] + converge0 * 0.5 * oneMinusTheta2Term * cos2sq;
        double phi = expw - converge1 * 0.25 * sevenCosSquaredMinusOne * cossin2;
        double shi = Sgp4State.getXnode(state) + Sgp4State.getCosI(state) * (vectorPqw[2] * 1.5) * cossin2;
        double betal = Sgp4State.getInclination(state) + Sgp4State.getSinI(state) * (Sgp4State.getCosI(state) * (vectorPqw[2] * 1.5)) * cos2sq;
        double rdot = vectorPqw[10] - Sgp4State.getMeanMotion(state) * vectorPqw[1] * oneMinusTheta2Term * cossin2;
        double rvdot = (threeCosSquaredMinusOne * 1.5 + oneMinusTheta2Term * cos2sq) * (Sgp4State.getMeanMotion(state) * vectorPqw[1]) + vectorPqw[11];
        
        computePositionVelocity(rp, phi, shi, betal, rdot, rvdot);
    }
    
    /**
     * Stores the recovered mean motion (read back with getMeanMotionInit) and the mean anomaly rate
     * (setXmdot) that propagateDeepSpace advances the anomaly with.
     */
    public final void initialize() {
        sdp4Init = true;
        double aop = Math.pow(0.0743669161 / getTle().getXno(), 0.6666666666666666);
        Sgp4State.setCosI(state, Math.cos(getTle().getXincl()));
        Sgp4State.setCosSquaredI(state, Sgp4State.getCosI(state) * Sgp4State.getCosI(state));
        threeCosSquaredMinusOne = Sgp4State.getCosSquaredI(state) * 3.0 - 1.0;
        Sgp4State.setEccSq(state, getTle().getEo() * getTle().getEo());
        Sgp4State.setEtaSq(state, 1.0 - Sgp4State.getEccSq(state));
        Sgp4State.setBeta(state, Math.sqrt(Sgp4State.getEtaSq(state)));
        // recover the original mean motion and semi-major axis
        double temp22 = threeCosSquaredMinusOne * 0.00081196185 / (Sgp4State.getEtaSq(state) * (Sgp4State.getBeta(state) * (aop * aop)));
        // temp23 expands the first-pass axis as aop·(1 − δ/3 − δ² − (134/81)·δ³), with δ = temp22.
        // temp24 repeats the correction on that axis and then scales the mean motion by 1/(1 +
        // temp24) and the axis by 1/(1 − temp24).
        double temp23 = (1.0 - ((temp22 * (134.0 / 81.0) + 1.0) * temp22 + 0.3333333333333333) * temp22) * aop;
        double temp24 = threeCosSquaredMinusOne * 0.00081196185 / (Sgp4State.getEtaSq(state) * (Sgp4State.getBeta(state) * (temp23 * temp23)));
        Sgp4State.setMeanMotionInit(state, getTle().getXno() / (temp24 + 1.0));
        Sgp4State.setSemiMajor(state, temp23 / (1.0 - temp24));
        // The perigee distance is (1 − e)·a − 1 times the constant. computeAtmosphereConstants
        // runs before getS4 and getQoms24 are first read below.
        setPerigee(((1.0 - getTle().getEo()) * Sgp4State.getSemiMajor(state) - 1.0) * 6378.137);
        computeAtmosphereConstants();
        double temp76 = 1.0 / (Sgp4State.getEtaSq(state) * (Sgp4State.getEtaSq(state) * (Sgp4State.getSemiMajor(state) * Sgp4State.getSemiMajor(state))));
        Sgp4State.setSinM(state, Math.sin(getTle().getOmegao()));
        Sgp4State.setCosM(state, Math.cos(getTle().getOmegao()));
        double tsi = 1.0 / (Sgp4State.getSemiMajor(state) - getS4());
        double eta = getTle().getEo() * Sgp4State.getSemiMajor(state) * tsi;
        double etasq = eta * eta;
        double eeta = getTle().getEo() * eta;
        // The absolute value keeps Math.pow(psisq, 3.5) real, since Java's pow returns NaN for a
        // negative base with a non-integer exponent.
        double psisq = Math.abs(1.0 - etasq);
        double coef = Math.pow(tsi, 4.0) * getQoms24() / Math.pow(psisq, 3.5);
        double coef1 = Sgp4State.getMeanMotionInit(state) * coef;
        double c2Term = ((etasq + 4.0) * eeta + (etasq * 1.5 + 1.0)) * Sgp4State.getSemiMajor(state);
        double c2 = (((etasq + 8.0) * (etasq * 3.0) + 8.0) * (0.000405980925 * tsi / psisq * threeCosSquaredMinusOne) + c2Term) * coef1;
        // t2Coefficient and nodeCoefficient near the end are built from this value, so it is fixed
        // here first.
        dragCoefficient = getTle().getBstar() * c2;
        Sgp4State.setSinI(state, Math.sin(getTle().getXincl()));
        oneMinusTheta2Term = 1.0 - Sgp4State.getCosSquaredI(state);
        double temp = Sgp4State.getEtaSq(state) * (Sgp4State.getSemiMajor(state) * (Sgp4State.getMeanMotionInit(state) * 2.0 * coef));
        double etasq2 = etasq * 2.0;
        double temp1 = tsi * 0.0010826158 / (Sgp4State.getSemiMajor(state) * psisq);
        double temp2 = ((1.5 - eeta * 0.5) * etasq + (1.0 - eeta * 2.0)) * (threeCosSquaredMinusOne * -3.0);
        double temp3 = (etasq2 - (etasq + 1.0) * eeta) * (oneMinusTheta2Term * 0.75);
        perturbationC4 = temp * ((etasq2 + 0.5) * getTle().getEo() + (etasq * 0.5 + 2.0) * eta
                - (Math.cos(getTle().getOmegao() * 2.0) * temp3 + temp2) * temp1);
        // theta4 is cos⁴i. The rates xmdot, omgdot and xnodot combine j2Term, j2SquaredTerm and
        // j4Term, each built on the recovered n0 and on 1/(etaSq²·a²).
        double theta4 = Sgp4State.getCosSquaredI(state) * Sgp4State.getCosSquaredI(state);
        double j2Term = Sgp4State.getMeanMotionInit(state) * (0.0016239237 * temp76);
        double j2SquaredTerm = 0.0005413079 * j2Term * temp76;
        double j4Term = Sgp4State.getMeanMotionInit(state) * (7.762358750000001e-07 * temp76 * temp76);
        double xmdot = Sgp4State.getBeta(state) * (j2Term * 0.5) * threeCosSquaredMinusOne + Sgp4State.getMeanMotionInit(state);
        double quarterTerm = 0.0625 * j2SquaredTerm;
        Sgp4State.setXmdot(state, (137.0 * theta4 + (13.0 - Sgp4State.getCosSquaredI(state) * 78.0)) * (Sgp4State.getBeta(state) * quarterTerm) + xmdot);
        double omgdot = (395.0 * theta4 + (7.0 - Sgp4State.getCosSquaredI(state) * 114.0)) * quarterTerm
                + -0.5 * j2Term * (1.0 - Sgp4State.getCosSquaredI(state) * 5.0);
        Sgp4State.setOmgdot(state, (theta4 * 49.0 + (3.0 - Sgp4State.getCosSquaredI(state) * 36.0)) * j4Term + omgdot);
        double xhdot1 = Sgp4State.getCosI(state) * -j2Term;
        double xnodot = (3.0 - Sgp4State.getCosSquaredI(state) * 7.0) * (j4Term * 2.0)
                + (4.0 - Sgp4State.getCosSquaredI(state) * 19.0) * (j2SquaredTerm * 0.5);
        Sgp4State.setXnodot(state, Sgp4State.getCosI(state) * xnodot + xhdot1);
        double xpidot = Sgp4State.getEtaSq(state) * 3.5 * xhdot1;
        nodeCoefficient = xpidot * dragCoefficient;
        t2Coefficient = dragCoefficient * 1.5;
        longPeriodCoefficient = (Sgp4State.getCosI(state) * 5.0 + 3.0) * (Sgp4State.getSinI(state) * 0.0005862675383086041) / (Sgp4State.getCosI(state) + 1.0);
        aycof = Sgp4State.getSinI(state) * 0.0011725350766172082;
        sevenCosSquaredMinusOne = Sgp4State.getCosSquaredI(state) * 7.0 - 1.0;
        // Deep-space setup runs last, after every coefficient and state value above is in place.
        DeepSpaceHelper.finishDeepSpace(deep, getTle());
    }
}
