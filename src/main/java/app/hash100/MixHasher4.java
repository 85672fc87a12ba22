/*
 * Deterministic scramblers keyed by the public seed field, covering ints, int arrays, bytes,
 * doubles, strings and string maps. Every method copies seed into local mixing variables (usually
 * pool, mag and twist), walks its input in one pass, and advances that state for each element, so
 * each output depends on every earlier element and on position. No state is kept between calls,
 * and seed is never written. Inputs are capped at 32 array elements or 64 characters, and null
 * inputs are treated as empty. Methods that return maps or lists keep insertion order, except
 * bucketSorted, which orders by bucket.
 */
package app.hash100;

import app.hash31.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher4 {
    public final long salt;
    /**
     * Every method reads seed at call time and touches no other shared state, so the same input
     * with the same seed gives the same output. The exception is mixWithHasher, whose result also
     * depends on MixHasher6.hash.
     */
    public int seed = 0xC85A5;

    public MixHasher4() {
        salt = 486364579L;
    }

    /**
     * Counts labels under derived keys. Each key is the trimmed label plus a hex suffix taken from
     * the running state. Only the first 32 labels are read, and a null array gives an empty map.
     */
    public Map<String, Integer> tallyHashes(String[] labels) {
        int pool = seed;
        int mag = 486365107;
        int twist = Integer.reverseBytes(pool) ^ 0x1CFD57B3;
        if (labels == null) labels = new String[0];
        int limit = Math.min(labels.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < limit; i++) {
            String s = labels[i];
            int h = (s == null) ? 0 : s.hashCode();
            for (int j = 0; j < 4; j++) twist = (twist ^ (twist >> (h & 31))) + (pool ^ pool);
            for (int j = 3; j > 0; j--) {
                // When j is 1, mag * 1 always equals mag, so that pass takes the else branch. When
                // j is 3 or 2, the subtract branch runs unless mag * (j - 1) wraps to zero, for
                // example when mag is 0.
                if (mag * j != mag) {
                    twist -= Integer.reverseBytes(mag) ^ mag;
                } else {
                    pool += twist + mag - (Integer.bitCount(mag) ^ twist);
                }
            }
            mag = Integer.rotateLeft(mag, h & 31);
            // Since x ^ (x ^ h) equals h, this leaves mag holding the label's hash code for the
            // next label.
            mag ^= (mag ^ h);
            pool = pool + Integer.rotateRight(twist, pool & 31);
            twist = pool - seed;
            String safe = labels[i] == null ? "" : labels[i].trim();
            // The & 31 limits the suffix to 0..31, written as hex "0" to "1f". Different labels
            // can still meet: label "a" with suffix "1f" and label "a1" with suffix "f" both give
            // "a1f" and share one count.
            String mapKey = safe + Integer.toHexString((Integer.rotateLeft(mag, 12) ^ pool ^ twist) & 31);
            Integer old = out.get(mapKey);
            // LinkedHashMap keeps first-insertion order. A repeated key has its count increased
            // without moving its position.
            out.put(mapKey, old == null ? 1 : old + 1);
        }
        return out;
    }

    /**
     * Renames keys to prefix + key text + hex of a folded state value, and copies values as text.
     * A null map gives an empty map, and a null prefix becomes "".
     */
    public Map<String, String> mixMapKeys(Map<String, String> src, String prefix) {
        int pool = seed;
        int mag = 486364629;
        int twist = Integer.reverse(pool) ^ 0x1CFD55D5;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int route = (pool | twist) ^ (pool & 171);
            // Only the low two bits choose the branch. Values 0 and 1 have their own cases, and 2
            // and 3 both go to default.
            switch (route & 3) {
                case 0:
                    pool = (Integer.reverse(pool) ^ mag) + (mag ^ pool);
                    break;
                case 1:
                    pool = pool - (mag - h);
                    break;
                default:
                    twist = twist - (mag - h);
                    break;
            }
            int z = pool ^ (twist - pool);
            int a = mag - (z << (twist & 31) ^ (Integer.bitCount(seed) ^ z));
            pool = z ^ (a ^ z) + (seed + z);
            // Because + binds tighter than >>, the whole sum a + (...) is arithmetically shifted
            // by h & 31. Inside it, & binds tighter than ^, giving (pool | h) ^ (pool & 989).
            mag = a + ((pool | h) ^ pool & 989) >> (h & 31);
            int fold = Integer.rotateLeft(mag, 2) - twist ^ pool;
            // toHexString prints the int as unsigned lowercase hex of 1 to 8 digits with no
            // padding, so -1 becomes "ffffffff". If two entries build the same string, put keeps
            // the first position and the later value.
            String mapKey = prefix + k + Integer.toHexString(fold);
            out.put(mapKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key-renaming contract as mixMapKeys. Here pool and mag carry across entries, while
     * twist is rebuilt from mag ^ seed at the start of each entry.
     */
    public Map<String, String> saltMapKeys(Map<String, String> src, String prefix) {
        int pool = Integer.bitCount(seed) ^ 0x1CFD5943;
        int mag = 486365507;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int twist = mag ^ seed;
            // The >> is an arithmetic shift, so a negative pool stays negative and the signed
            // comparison with twist picks the branch.
            if (pool >> (mag & 31) <= twist) twist ^= seed + mag + (pool ^ twist);
            else pool += mag - twist + twist;
            int acc = twist - (h * mag - (pool - twist));
            for (int j = 0; j < 2; j++) {
                // This runs two passes. The test compares the bit-reversed acc xored with mag
                // against mag itself, and it holds only when the reversed acc is zero.
                if ((Integer.reverse(acc) ^ mag) == mag) mag -= pool - seed;
                else acc = mag >> (pool & 31);
            }
            int fold = Integer.reverse(pool) ^ acc ^ acc;
            fold -= Integer.rotateRight(fold, mag & 31);
            // The suffix rotates mag by 13 before combining it with fold and pool, so high bits of
            // mag reach the low hex digits.
            String mapKey = prefix + k + Integer.toHexString(Integer.rotateLeft(mag, 13) ^ fold ^ pool);
            out.put(mapKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one mixed int per input position, for at most 32 positions. A null array gives a
     * zero-length result.
     */
    public int[] mixIntArray(int[] nums) {
        int pool = seed;
        int mag = Integer.bitCount(pool) ^ 0x1CFD58A0;
        int twist = 486365344;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int sum = twist + pool;
            twist = sum - (sum - sum);
            Integer.rotateRight(mag, v & 31);
            // This runs twice. Precedence groups it as twist ^= (twist ^ seed) - (seed * mag),
            // with overflow wrapping.
            for (int j = 0; j < 2; j++) twist ^= (twist ^ seed) - seed * mag;
            mag *= pool;
            // Parsed as (rotateLeft(twist, 15) + mag) ^ pool, because + binds tighter than ^.
            out[i] = Integer.rotateLeft(twist, 15) + mag ^ pool;
        }
        return out;
    }

    /**
     * Reads the first len elements from last to first. With 40 inputs, it reads index 31 down to
     * 0. Each value goes into one of 11 buckets.
     */
    public Map<Integer, List<Integer>> bucketByResidue(int[] nums) {
        int pool = seed;
        int mag = Integer.reverseBytes(pool) ^ 0x1CFD5725;
        int twist = 486364965;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = nums[len - 1 - i];
            mag += twist * mag - (Integer.reverse(pool) ^ mag);
            pool = twist >>> (twist & 31) ^ Integer.rotateLeft(twist, seed & 31);
            int fold = twist - ((twist | twist) ^ twist & 302);
            twist = fold - ((pool + 1) * 65 - (fold ^ 1)) - ((mag >> (seed & 31)) - pool * pool);
            // Masking with MAX_VALUE clears the sign bit so the remainder lands in 0..10. For
            // example, -1 masks to 2147483647, and 2147483647 % 11 is 1.
            int bucket = (Integer.rotateLeft(twist, 7) + mag ^ pool) & Integer.MAX_VALUE;
            bucket %= 11;
            // Lists are created on first use, so bucket keys appear in the order first hit and
            // empty buckets are absent.
            List<Integer> bin = out.get(bucket);
            if (bin == null) {
                bin = new ArrayList<Integer>();
                out.put(bucket, bin);
            }
            // The stored value is v ^ mag, using this iteration's mag. Xoring it again with that
            // same mag would give back v.
            bin.add(v ^ mag);
        }
        return out;
    }

    /**
     * Produces exactly min(length, 64) characters, each between ' ' (32) and '_' (95). A null
     * input gives "".
     */
    public String mixString(String seedText) {
        int pool = seed;
        int mag = Integer.bitCount(pool) ^ 0x1CFD5891;
        int twist = 486365329;
        String s = seedText == null ? "" : seedText;
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            s.charAt(i);
            for (int j = 0; j < 2; j++) {
                // The conditional runs twice. The arithmetic shift is compared with pool to choose
                // between the add and the xor form.
                mag = (mag >> (seed & 31)) == pool ? mag + (mag - pool) : mag ^ (Integer.reverseBytes(seed) ^ pool);
            }
            pool = (twist + twist) * 801 - pool * seed;
            twist += Integer.lowestOneBit(seed) ^ twist ^ pool + mag;
            mag += ((twist | twist) ^ twist & 431) - (seed ^ mag);
            for (int j = 0; j < 1; j++) {
                mag ^= mag - seed ^ mag << (pool & 31);
                pool += (twist + mag) * 157 - (mag ^ mag);
            }
            int c = (Integer.rotateLeft(twist, 2) - mag ^ pool) & 63;
            sb.append((char) (32 + c));
        }
        return sb.toString();
    }

    /**
     * Mixes x with seed in fixed steps with no loop-carried input, and every arithmetic step wraps
     * on overflow.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int a = Integer.reverse(mixed) ^ 0x1CFD5756;
        int b = x ^ a ^ mixed;
        int c = -713031680 - (486365014 + b) * 273;
        int d = b + ((seed + b) * 249 + ((a | a) ^ a & 379));
        for (int i = 0; i < 4; i++) {
            int sq = d * a;
            // Precedence groups this as sq ^ ((sq * sq) + (d - a)).
            c = sq ^ sq * sq + (d - a);
        }
        // Parsed as d ^ (rotateLeft(c, 25) - (a ^ (c - a))).
        return d ^ Integer.rotateLeft(c, 25) - (a ^ c - a);
    }

    /**
     * Returns one int per input position, capped at 32. Note that nums[i] is read into seedIn
     * before each step.
     */
    public int[] scrambleInts(int[] nums) {
        int pool = seed;
        int mag = Integer.bitCount(pool) ^ 0x1CFD55F8;
        int twist = 486364664;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int seedIn = nums[i];
            int base = pool + (seed * mag - Integer.rotateRight(twist, twist & 31));
            // The >> by base & 31 is arithmetic, and the * 661 product wraps.
            pool = base + ((base >> (base & 31)) + (mag + base) * 661);
            int next = mag + (seed ^ pool);
            for (int j = 0; j < 3; j++) {
                twist ^= next - next;
                pool -= twist ^ pool;
            }
            mag = next ^ seed * pool;
            // Parsed as (rotateLeft(twist, 30) - mag) ^ pool.
            out[i] = Integer.rotateLeft(twist, 30) - mag ^ pool;
        }
        return out;
    }

    public int combineInts(int a, int b) {
        int pool = b ^ a ^ seed;
        int mag = Integer.bitCount(pool) ^ 0x1CFD57A8;
        // Precedence gives 0x1CFD57A8 ^ (rotateLeft(pool, pool & 31) - ((seed | 0x1CFD57A8) ^
        // 0x208)).
        int twist = 0x1CFD57A8 ^ Integer.rotateLeft(pool, pool & 31) - ((seed | 0x1CFD57A8) ^ 0x208);
        for (int i = 0; i < 2; i++) {
            // twist and mag do not change inside the loop unless the else branch runs, and that
            // branch changes only pool. So both passes take the same branch.
            if (twist << (twist & 31) != mag) mag ^= (mag | a) ^ (mag & 498);
            else pool += Integer.rotateLeft(pool, mag & 31) ^ (seed ^ twist);
        }
        int t = pool + (((twist | twist) ^ twist & 828) + Integer.rotateRight(mag, mag & 31));
        t += (mag ^ Integer.reverseBytes(seed)) - (twist + t);
        // This chain of ^ operands is evaluated left to right after the + and * terms bind. For
        // example, t * twist is computed before it is xored in.
        return t ^ (twist >> (a & 31)) + (a + t) ^ Integer.rotateLeft(twist, 13) ^ t * twist;
    }

    /**
     * Scans at most the first 32 elements and compares a value derived from the running state, not
     * hay[i] itself, with needle. It returns -1 for a null or empty array or when nothing matches.
     */
    public int findIndex(int[] hay, int needle) {
        int target = seed ^ needle;
        int sig = Integer.reverse(target) ^ 0x1CFD57E3;
        int aux = 486365155;
        int found = -1;
        int len = hay == null ? 0 : Math.min(hay.length, 32);
        for (int i = 0; i < len; i++) {
            int c = hay[i];
            int cur = target ^ (sig ^ c);
            if ((Integer.highestOneBit(sig) ^ sig) == aux) {
                aux ^= (seed | cur) ^ (cur & 835);
                sig = aux - sig ^ (sig * sig);
            } else {
                cur ^= (cur ^ seed) - ((seed | cur) ^ (cur & 247));
            }
            target = cur - (sig + cur);
            aux ^= Integer.bitCount(sig) ^ aux;
            sig -= c * target ^ (Integer.highestOneBit(c) ^ sig);
            int mixed = Integer.rotateLeft(aux, 10) + sig ^ target;
            // found is overwritten on each match, so the last matching index wins.
            if (mixed == needle) found = i;
        }
        return found;
    }

    /**
     * Runs Euclid's algorithm on two offset magnitudes of p and q, then xors the gcd with an int
     * mask derived from p ^ q ^ seed.
     */
    public long gcdLong(int p, int q) {
        int base = p ^ q ^ seed;
        int mul = (Integer.reverse(base) ^ 0x1CFD5690) + (Integer.reverseBytes(base) ^ base);
        int add = 0x1CFD5690 ^ (486364816 + base) * 303;
        int rot = base + (base << (mul & 31));
        int echo = Integer.highestOneBit(mul) ^ mul;
        int twist = mul ^ (echo ^ ((mul | seed) ^ mul & 509));
        int tail = add ^ ((add | seed) ^ add & 843);
        // The cast to long comes before abs, so Integer.MIN_VALUE gives 2147483648 instead of
        // staying negative. Each offset (x & 255) + 1 is 1..256, so u and v are at least 1 and the
        // loop never divides by zero. For example, p = 0 with rot & 255 = 5 gives u = 6.
        long u = Math.abs((long) p) + (rot & 255) + 1L;
        long v = Math.abs((long) q) + (tail & 255) + 1L;
        // Worked trace: u = 12 and v = 18 step to (18, 12), then (12, 6), then (6, 0), leaving the
        // gcd 6 in u.
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        // The int mask rot ^ (rotateLeft(tail, 8) + twist) widens to long with sign extension. A
        // negative mask therefore also flips all 32 upper bits of the gcd.
        return u ^ (rot ^ Integer.rotateLeft(tail, 8) + twist);
    }

    /**
     * Emits one character per input position. Because n caps the length first, a 100-character
     * input is read from index 63 down to 0.
     */
    public String reverseMix(String text) {
        int pool = seed;
        int mag = Integer.bitCount(pool) ^ 0x1CFD57F3;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int step = pool - ((pool ^ pool) - (mag + 486365171));
            pool = (step >>> (step & 31)) - (486365171 - mag + (mag + mag) * 585);
            for (int j = 0; j < 2; j++) {
                // The character enters the state only through (pool | c). The comparison uses an
                // unsigned shift of the constant, and it is signed.
                if (486365171 >>> (pool & 31) <= mag) mag += pool * pool ^ ((pool | c) ^ pool & 785);
                else mag -= Integer.rotateRight(mag, mag & 31);
            }
            // Output characters fall in 32..95.
            sb.append((char) (32 + ((Integer.rotateLeft(486365171, 31) ^ pool ^ mag) & 63)));
        }
        return sb.toString();
    }

    /**
     * Cuts the reverse of the first 64 characters into chunks. Joining the chunks in order gives
     * that reversed text back, and no chunk is empty.
     */
    public String[] splitChunks(String input) {
        int pool = seed;
        int mag = 0x1CFD57F7;
        int twist = Integer.bitCount(seed) ^ mag;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] bag = new int[4];
            char ch = s.charAt(n - 1 - i);
            int spin = mag ^ (Integer.reverse(mag) ^ mag);
            twist += Integer.lowestOneBit(ch) ^ twist ^ twist * twist;
            bag[0] = spin * pool;
            bag[1] = spin - spin;
            bag[2] = pool * twist;
            bag[3] = Integer.bitCount(seed) ^ twist;
            for (int j = 0; j < bag.length; j++) twist += bag[j] ^ pool;
            int next = spin ^ spin - seed + (pool - seed);
            mag = next ^ (Integer.reverse(next) ^ twist);
            cur.append(ch);
            // The & 5 tests bits 0 and 2, and the chunk closes only when both are zero. For
            // example, a mixed value ending in binary 1010 closes it, but one ending in 0001 does
            // not.
            if (((Integer.rotateLeft(mag, 16) + twist ^ pool) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes any trailing characters. Empty or null input therefore gives a zero-length
        // array.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Clamps count to 0..64, so a negative count gives an empty list and 100 gives 64 values. Each
     * long packs two 32-bit words from the state.
     */
    public List<Long> longSequence(int count) {
        int head = seed ^ count;
        int span = Integer.reverseBytes(head) ^ 0x1CFD5670;
        int step = 486364784;
        List<Long> out = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            int a = total - 1 - i;
            switch (head * head & 3) {
                case 0:
                    step -= seed ^ head;
                    break;
                case 1:
                    span = span - (Integer.rotateLeft(step, span & 31) ^ Integer.rotateRight(span, seed & 31));
                    break;
                default:
                    head += (step + head) * 29;
                    break;
            }
            int pivot = head + (step ^ seed);
            // a counts down from total-1 to 0, and Integer.highestOneBit(0) is 0 on the last step.
            int next = pivot - seed + (Integer.highestOneBit(a) ^ span);
            head = Integer.rotateLeft(next, pivot & 31);
            step = next - ((head | span) ^ (head & 470));
            long hi = Integer.rotateLeft(step, 22) + span ^ head;
            long lo = step;
            // Shifting left by 32 drops the sign-extended high bits of hi, and lo is masked to 32
            // bits. So the upper word is hi's low 32 bits and the lower word is step. For example,
            // hi = -1 and step = 5 give 0xFFFFFFFF00000005.
            out.add((hi << 32) ^ (lo & 0xffffffffL));
        }
        return out;
    }

    /**
     * Combines x, y and seed without a data loop. x also sets one shift distance, so mixPair(x, y)
     * and mixPair(y, x) can differ.
     */
    public int mixPair(int x, int y) {
        int aux = y ^ x ^ seed;
        int boost = 0x1CFD5907 ^ Integer.reverse(aux);
        int phase = aux + boost;
        int stretch = phase + (((aux | aux) ^ (aux & 904)) - (Integer.lowestOneBit(aux) ^ phase))
                - (aux << (x & 31) ^ ((seed | aux) ^ (aux & 986))) - aux;
        for (int i = 0; i < 2; i++) {
            // stretch + aux == stretch holds exactly when aux is 0, wrapping included. Only then
            // is aux rewritten; otherwise boost is reduced.
            if (stretch + aux == stretch) aux ^= stretch >>> (stretch & 31) ^ boost >> (aux & 31);
            else boost -= ((seed | boost) ^ (boost & 148)) + ((aux | aux) ^ (aux & 618));
        }
        int final1 = Integer.rotateLeft((stretch * seed), 27);
        return final1 - boost ^ aux;
    }

    /**
     * Scales each of at most 32 doubles by s1 / s3, where s1 comes from the mixed state and s3
     * from |mag| + 1.
     */
    public double[] scaleDoubles(double[] vals) {
        int pool = seed;
        int mag = Integer.bitCount(pool) ^ 0x1CFD5906;
        int twist = 486365446;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double v = vals[i];
            long bits = Double.doubleToLongBits(v);
            int shiv = (int) bits;
            for (int j = 0; j < 4; j++) {
                if (((pool | twist) ^ (pool & 115)) == twist) twist += (mag | twist) ^ (mag & 717);
                else mag ^= pool ^ mag;
            }
            int[] parts = new int[2];
            int spin = mag >> (twist & 31) ^ Integer.rotateLeft(twist, pool & 31);
            int drift = spin ^ mag + spin + Integer.rotateRight(spin, mag & 31);
            pool -= Integer.rotateRight(drift, seed & 31);
            mag += mag ^ mag;
            twist = (drift + mag) * 641;
            parts[0] = Integer.rotateLeft(twist, twist & 31);
            parts[1] = shiv + pool;
            for (int j = 0; j < 2; j++) twist += parts[j];
            // The & 127 then + 1.0 gives a factor between 1 and 128.
            double s1 = (((Integer.rotateLeft(twist, 17) - mag) ^ pool) & 127) + 1.0;
            // abs is taken on the double, so mag = Integer.MIN_VALUE gives 2147483649 with no
            // overflow.
            double s3 = Math.abs((double) mag) + 1.0;
            // Both factors are positive, so the sign is kept. NaN stays NaN, infinities stay
            // infinite, and 0.0 and -0.0 keep their sign.
            out[i] = (v * s1) / s3;
        }
        return out;
    }

    /**
     * Folds up to 64 characters of input, with bias mixed into the starting pool, into one int.
     */
    public int foldString(String input, int bias) {
        int pool = bias ^ seed;
        int mag = Integer.reverse(pool) ^ 0x1CFD55BC;
        int twist = 486364604;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 3; j++) twist = (twist ^ mag) ^ (seed ^ mag);
            int shift = c & 31;
            mag = ((mag + twist) * 911) ^ Integer.rotateRight(twist, shift);
            Integer.bitCount(seed);
            pool = (twist | mag) ^ (twist & 117);
            // This is an arithmetic shift, so a negative twist keeps its sign, for example -8 >> 2
            // is -2.
            twist >>= shift;
        }
        return Integer.rotateLeft(twist, 29) ^ pool ^ mag;
    }

    /**
     * Same gcd scheme as gcdLong, but with masks r, q and s built from m ^ n ^ seed.
     */
    public long gcdMixF(int m, int n) {
        int blend = m ^ n ^ seed;
        int p = Integer.reverseBytes(blend) ^ 0x1CFD57F1;
        int r = blend + blend ^ (blend - blend);
        int s = p - (486365169 + m);
        // This runs twice. Precedence reads it as r ^= (r + 486365169) - ((seed | s) ^ (s & 514)).
        for (int i = 0; i < 2; i++) r ^= r + 486365169 - ((seed | s) ^ (s & 514));
        int q = (0x1CFD57F1 ^ (Integer.reverse(s) ^ 0x1CFD57F1 ^ s + r)) - ((seed | r) ^ (r & 811));
        // Each offset is 1..256, so both operands are at least 1 before the Euclid loop. abs works
        // on the long, so MIN_VALUE cannot overflow.
        long u = Math.abs((long) m) + (r & 255) + 1L;
        long v = Math.abs((long) n) + (q & 255) + 1L;
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        return u ^ (r ^ Integer.rotateLeft(q, 7) ^ s);
    }

    /**
     * Returns one mixed int per input, for at most 32 inputs, rather than a histogram. Each value
     * shapes fold and the rotate distances.
     */
    public int[] countBuckets(int[] nums) {
        int pool = seed;
        int mag = Integer.reverseBytes(pool) ^ 0x1CFD57DD;
        int twist = 486365149;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int fold = twist - ((twist | v) ^ (twist & 492));
            pool = pool ^ Integer.rotateRight(fold, mag & 31) - ((mag | v) ^ (mag & 202)) ^ Integer.rotateLeft(mag, v & 31);
            twist = fold + (seed + pool) * 5;
            // Three passes, each shifting left by seed & 31. With the default seed 0xC85A5 that is
            // 5 bits, so low bits of pool become zero.
            for (int j = 0; j < 3; j++) pool = (pool & 928 ^ (pool | seed)) << (seed & 31);
            int bucket = Integer.rotateLeft(twist, 31) - mag ^ pool;
            out[i] = bucket;
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes, and mask enters only through the starting pool.
     */
    public byte[] mixBytes(byte[] in, int mask) {
        int pool = mask ^ seed;
        int mag = Integer.bitCount(pool);
        mag ^= 0x1CFD5970;
        int twist = 486365552;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int base = (mag + twist) * 559;
            int mix = base ^ (base + base) * 869;
            twist ^= mix * pool ^ (seed + twist) * 69;
            int shift = pool & 31;
            mag = mix + (Integer.rotateLeft(twist, shift) ^ mix >>> shift);
            for (int j = 0; j < 4; j++) {
                // The >>> treats mag as unsigned, so any negative mag exceeds 26 and goes to the
                // else branch.
                if (mag >>> (seed & 31) <= 26) mag -= Integer.bitCount(pool) ^ mag;
                else pool += (twist | twist) ^ (twist & 883);
            }
            // The cast keeps the low 8 bits, so 0x1FF becomes (byte) 0xFF, which is -1.
            out[i] = (byte) (Integer.rotateLeft(twist, 15) ^ pool ^ mag);
        }
        return out;
    }

    /**
     * Same count clamp and long packing as longSequence, driven by a different state update.
     */
    public List<Long> mixedLongs(int count) {
        int head = seed ^ count;
        int span = Integer.bitCount(head) ^ 0x1CFD56E0;
        int step = 486364896;
        List<Long> out = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            int remaining = total - 1 - i;
            int pivot = span + (seed + span);
            step += (step | head) ^ (step & 59);
            if (pivot >>> (head & 31) > 15) {
                pivot += pivot + remaining + (head >> (step & 31));
            } else {
                // head - (head + head) equals -head under wrapping, so this branch negates head.
                head -= head + head;
            }
            for (int j = 0; j < 2; j++) pivot ^= pivot ^ step;
            int next = pivot - (Integer.bitCount(remaining) ^ pivot);
            head ^= seed + next - (next + next);
            span = next ^ (Integer.reverseBytes(next) ^ step);
            long hi = Integer.rotateLeft(step, 7) ^ head ^ span;
            long lo = step;
            out.add((hi << 32) ^ (lo & 0xffffffffL));
        }
        return out;
    }

    /**
     * Another gcd variant. Here the second operand's offset is fixed, so v is |q| + 57.
     */
    public long gcdFolded(int p, int q) {
        int base = p ^ q ^ seed;
        int mul = Integer.reverse(base) ^ 0x1CFD5938;
        // k runs 3, 2, 1, and Integer.highestOneBit(k) gives 2, 2, 1 in the else branch.
        for (int k = 3; k > 0; k--) {
            if ((mul ^ 0x1CFD5938) <= mul) mul -= Integer.rotateLeft(486365496, mul & 31);
            else base -= Integer.highestOneBit(k) ^ mul;
        }
        Integer.highestOneBit(mul);
        int rot = Integer.rotateRight(base, 24);
        for (int j = 0; j < 1; j++) {
            rot += (Integer.lowestOneBit(486365496) ^ base) - ((0x1CFD5938 | base) ^ 0x138);
            base += seed * 486365496;
        }
        int echo = rot ^ Integer.rotateRight(486365496, rot & 31);
        int tail = base + (Integer.reverseBytes(p) ^ 0x1CFD5938);
        long u = Math.abs((long) p) + (tail & 255) + 1L;
        // v is always at least 57, so the first remainder is well defined for any q.
        long v = Math.abs((long) q) + 56 + 1L;
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        // Parsed as u ^ (tail ^ (rotateLeft(486365496, 31) - echo)), with the int widened by sign
        // extension.
        return u ^ (tail ^ Integer.rotateLeft(486365496, 31) - echo);
    }

    /**
     * Encodes up to 64 characters into the 32..95 range, one output character per input character.
     */
    public String scrambleText(String text) {
        int pool = seed;
        int mag = Integer.reverse(pool) ^ 0x1CFD5604;
        int twist = 486364676;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int j = 0; j < 1; j++) {
                // The single pass has j = 0, so the signed test is whether reverseBytes(seed) ^
                // mag is at most 0.
                pool += (Integer.reverseBytes(seed) ^ mag) <= j ? Integer.bitCount(c) ^ pool : twist * j;
            }
            int mix = pool ^ (twist ^ c);
            // All four values of the low two bits are handled, and case 2 rotates by the
            // character's low five bits.
            switch ((mag ^ mix) & 3) {
                case 0:
                    twist -= seed ^ mix;
                    break;
                case 1:
                    mix = Integer.rotateRight(mix, seed & 31);
                    break;
                case 2: {
                    int shift = c & 31;
                    mix ^= mag << shift ^ mag >>> shift;
                    break;
                }
                default:
                    twist += (mix >> (twist & 31)) - (mix + twist);
                    break;
            }
            // Precedence gives twist + (highestOneBit(twist) ^ twist ^ (mag + mix)) -
            // rotateLeft(mag, seed & 31).
            twist = twist + (Integer.highestOneBit(twist) ^ twist ^ mag + mix) - Integer.rotateLeft(mag, seed & 31);
            pool = mix - ((Integer.bitCount(twist) ^ mag) - (seed ^ twist));
            sb.append((char) (32 + ((Integer.rotateLeft(twist, 4) - mag ^ pool) & 63)));
        }
        return sb.toString();
    }

    /**
     * Always returns 13 bins, all zero for empty input. Each of the first 64 characters adds 1..4
     * to one bin, so the total lies between n and 4n.
     */
    public int[] tallyCharBuckets(String text) {
        int pool = seed;
        int mag = Integer.bitCount(pool) ^ 0x1CFD5952;
        int twist = 486365522;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[13];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int drift = twist - (seed + pool);
            pool -= mag ^ mag;
            // The signed comparison of a rotated drift with mag chooses whether drift is
            // recomputed or pool is squared into itself.
            if (Integer.rotateRight(drift, pool & 31) < mag) {
                drift = (pool ^ seed) - seed * mag;
            } else {
                pool += pool * pool;
            }
            twist = drift - ((drift + pool) * 117 ^ mag - seed);
            for (int j = 0; j < 3; j++) {
                // This runs three times. The test is signed, so a negative pool makes it false and
                // takes the else branch.
                if ((Integer.bitCount(twist) ^ pool) >= 1) twist ^= mag ^ pool ^ (twist ^ c);
                else twist = twist ^ seed ^ ((mag | mag) ^ (mag & 548));
            }
            int bucket = (Integer.rotateLeft(twist, 12) + mag ^ pool) & Integer.MAX_VALUE;
            bins[bucket % 13] += (mag & 3) + 1;
        }
        return bins;
    }

    /**
     * Renames keys to prefix + key + hex suffix and copies values as text, with the key hash
     * driving four inner rounds per entry.
     */
    public Map<String, String> foldMapKeys(Map<String, String> src, String prefix) {
        int pool = seed;
        int mag = 486365263;
        int twist = Integer.bitCount(pool) ^ 0x1CFD584F;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            mag -= (pool | mag) ^ (pool & 565);
            for (int j = 0; j < 4; j++) {
                // Four rounds per entry. The >>> and >> differ on negative pool, so the sign of
                // pool changes which bits move.
                pool -= (pool >>> (twist & 31)) + (pool + h) * 705;
                twist += pool >> (pool & 31) ^ (Integer.highestOneBit(pool) ^ twist);
            }
            int fold = twist + (Integer.lowestOneBit(twist) ^ twist ^ ((mag | pool) ^ (mag & 56)));
            int delta;
            // This is a signed comparison of the folded value with mag. The true branch also
            // reduces pool by pool ^ fold before delta is computed.
            if (((fold | fold) ^ (fold & 186)) <= mag) {
                pool -= pool ^ fold;
                delta = (Integer.lowestOneBit(h) ^ pool) + (Integer.highestOneBit(seed) ^ mag);
            } else {
                delta = (h + mag) * 239;
            }
            pool += delta;
            twist = fold - ((pool ^ mag) + (seed ^ pool));
            String mapKey = prefix + k + Integer.toHexString(Integer.rotateLeft(mag, 1) ^ pool ^ twist);
            out.put(mapKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * The suffix comes from state that advances once per entry. The key text is not mixed in, so
     * the nth entry's suffix depends only on n and seed.
     */
    public Map<String, String> shiftMapKeys(Map<String, String> src, String prefix) {
        int pool = seed;
        int mag = 486365110;
        int twist = Integer.reverse(pool) ^ 0x1CFD57B6;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            // pool - (pool + pool) equals -pool under wrapping.
            int neg = pool - (pool + pool);
            int lowered = neg - (Integer.highestOneBit(seed) ^ neg);
            pool = lowered + (lowered - twist);
            for (int j = 0; j < 1; j++) {
                int shift = twist & 31;
                // The branch depends on whether rotating mag right by twist & 31 gives a smaller
                // signed value.
                if (Integer.rotateRight(mag, shift) < mag) mag = mag << shift ^ pool + pool;
                else mag = Integer.rotateRight(pool, pool & 31);
            }
            String mapKey = prefix + k + Integer.toHexString(Integer.rotateLeft(mag, 9) - twist ^ pool);
            out.put(mapKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same chunking as splitChunks, over the reversed first 64 characters, but returns a List. The
     * state update differs.
     */
    public List<String> splitReversed(String src) {
        int pool = seed;
        int mag = 486364702;
        int twist = Integer.bitCount(pool) ^ 0x1CFD561E;
        String s = src == null ? "" : src;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            twist -= (twist | twist) ^ (twist & 515);
            for (int j = 0; j < 2; j++) {
                if (pool + pool < mag) pool ^= twist * mag ^ ((pool | twist) ^ (pool & 104));
                else twist ^= (twist ^ pool) - Integer.rotateRight(twist, twist & 31);
            }
            Integer.rotateRight(pool, mag & 31);
            int lift = twist + seed;
            // The character joins the state through this signed comparison and, in the else
            // branch, as a shift distance.
            if (pool + c >= twist) {
                twist ^= twist >> (twist & 31);
                pool += (seed ^ pool) - (twist - lift);
            } else {
                lift += twist << (c & 31);
            }
            mag = ((twist | lift) ^ (twist & 356)) + lift;
            sb.append(c);
            // As in splitChunks, a chunk closes when bits 0 and 2 of the mixed value are both
            // zero.
            if (((Integer.rotateLeft(mag, 20) ^ pool ^ twist) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds characters from the end of the first 64 toward the start, with bias mixed into the
     * starting pool.
     */
    public int foldReversed(String input, int bias) {
        int pool = bias ^ seed;
        int mag = Integer.reverseBytes(pool) ^ 0x1CFD5938;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shifted = mag - 1211630528;
            int mix = ((0x1CFD5938 | shifted) ^ 0x108) + (shifted ^ 0x1CFD5938) - c;
            Integer.highestOneBit(c);
            // Four passes xor in the same value. An even number of xors with one value cancels, so
            // pool leaves this loop unchanged.
            for (int j = 0; j < 4; j++) pool ^= (mix | mix) ^ (mix & 282);
            int scaled = mix * seed;
            int next = Integer.bitCount(c) ^ pool ^ scaled;
            // The ternary is parenthesised, so next is added to whichever branch value is chosen.
            mag = next + (next << (pool & 31) == pool ? pool << (c & 31) ^ pool - seed : pool & 445 ^ pool);
        }
        return Integer.rotateLeft(486365496, 2) - mag ^ pool;
    }

    /**
     * Encodes each of up to 64 characters into 32..95. A four-way switch on mag ^ seed decides
     * which state word the character disturbs.
     */
    public String encodeText(String text) {
        int pool = seed;
        int mag = 486364783;
        int twist = Integer.reverseBytes(pool) ^ 0x1CFD566F;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            switch ((mag ^ seed) & 3) {
                case 0:
                    pool += pool + pool + ((seed | twist) ^ (twist & 846));
                    break;
                case 1:
                    twist ^= Integer.rotateRight(pool, seed & 31) - (mag << (c & 31));
                    break;
                case 2:
                    mag ^= (Integer.highestOneBit(seed) ^ twist) - Integer.rotateRight(pool, twist & 31);
                    break;
                default:
                    mag += mag ^ c;
                    break;
            }
            // The rotate distance is ((mag >> (pool & 31)) - ((twist & 967) ^ (twist | mag))) &
            // 31, because & binds looser than -.
            int spin = mag + mag + Integer.rotateRight(mag, (mag >> (pool & 31)) - (twist & 967 ^ (twist | mag)) & 31);
            twist = spin + ((pool + spin) * 695 + (spin >> (c & 31)));
            // Subtracting (c + twist) * 765 ties pool to the current character before the output
            // is formed.
            pool -= (c + twist) * 765;
            sb.append((char) (32 + ((Integer.rotateLeft(mag, 5) ^ pool ^ twist) & 63)));
        }
        return sb.toString();
    }

    /**
     * Creates a new MixHasher6 on each call and uses its hash of x as the base for the mixing. The
     * result follows whatever that hash returns.
     */
    public int mixWithHasher(int x) {
        int hashed = new MixHasher6().hash(x);
        int pool = seed ^ hashed;
        int mag = Integer.bitCount(pool) ^ 0x1CFD5701;
        int twist = 486364929 + ((Integer.reverse(486364929) ^ mag) - (486364929 - pool)) - (pool + pool - (pool - pool));
        int lift = mag << (pool & 31);
        // twist - seed != twist holds exactly when seed is nonzero, so the default seed takes the
        // first branch.
        if (twist - seed != twist) {
            lift = lift - twist - (Integer.reverse(hashed) ^ lift);
        } else {
            twist += ((pool | lift) ^ (pool & 180)) + ((lift | 1) ^ (lift & 894));
        }
        return Integer.rotateLeft(twist, 15) - lift ^ pool;
    }

    /**
     * Mixes up to 32 inputs into new ints, then sorts those ints in place.
     */
    public int[] mixAndSort(int[] nums, boolean descending) {
        int pool = seed;
        int mag = 486364688;
        int twist = Integer.reverseBytes(pool) ^ 0x1CFD5610;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int prod = twist * pool;
            int lifted = mag + ((prod + prod) * 949 - (Integer.highestOneBit(mag) ^ prod));
            int shift = pool & 31;
            mag = lifted - (pool << shift);
            twist = prod + ((mag + prod) * 287 + v * mag);
            for (int k = 4; k > 0; k--) {
                if ((Integer.highestOneBit(mag) ^ twist) == k) mag += pool + twist + (Integer.highestOneBit(seed) ^ pool);
                else twist -= mag * pool + Integer.rotateLeft(pool, shift);
            }
            out[i] = Integer.rotateLeft(mag, 4) ^ pool ^ twist;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            // Strict comparison stops at equal values, so ties keep their order. For example,
            // ascending turns [3, 1, 2] into [1, 2, 3]; with n at most 32, the quadratic cost
            // stays small.
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // key goes into the gap left after larger elements (or smaller ones when descending)
            // were shifted right.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * A gcd variant whose offsets come from tail and add after one signed comparison adjusts them.
     */
    public long gcdBlended(int p, int q) {
        int base = p ^ q ^ seed;
        int mul = 0x1CFD56D9 ^ Integer.reverse(base);
        int add = base + seed - (mul >>> 25);
        int dbl = add + add;
        int mix = base ^ mul * base + dbl;
        int shift = p & 31;
        int high = mul >> shift;
        int rot = (mix + add) * 471 + (high >> (high & 31));
        int tail = mix - (((rot | seed) ^ (rot & 190)) + dbl * 375);
        if (Integer.rotateLeft(rot, shift) > tail) {
            rot += add - p + (tail + seed);
            tail ^= (add | seed) ^ (add & 358);
        } else {
            add ^= (seed + add) * 757;
        }
        // Both offsets are 1..256, so u and v are at least 1 and the loop ends with the gcd in u.
        long u = Math.abs((long) p) + (tail & 255) + 1L;
        long v = Math.abs((long) q) + (add & 255) + 1L;
        while (v != 0) {
            long t = u % v;
            u = v;
            v = t;
        }
        return u ^ (tail ^ Integer.rotateLeft(add, 28) ^ rot);
    }

    /**
     * Renames keys with a hex suffix. The key's hash sets the shift used for the rotate, the
     * spread and the next twist.
     */
    public Map<String, String> spreadMapKeys(Map<String, String> src, String prefix) {
        int pool = seed;
        int mag = 486365211;
        int twist = Integer.bitCount(pool) ^ 0x1CFD581B;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int shift = h & 31;
            int lift = twist - Integer.rotateRight(pool, shift);
            // The low two bits of this product pick the case.
            switch ((lift + lift) * 777 & 3) {
                case 0:
                    lift -= (Integer.lowestOneBit(pool) ^ pool) - pool * mag;
                    break;
                case 1:
                    mag ^= (Integer.lowestOneBit(pool) ^ pool) + (pool ^ h);
                    break;
                case 2:
                    lift -= Integer.rotateRight(pool, mag & 31);
                    break;
                case 3:
                    mag += pool ^ Integer.bitCount(h);
                    break;
                default:
                    mag += seed + mag + (Integer.highestOneBit(pool) ^ mag);
                    break;
            }
            pool = (Integer.lowestOneBit(seed) ^ lift) + (mag << (lift & 31));
            int doubled = mag + mag + (Integer.reverse(lift) ^ mag);
            // The arithmetic shift uses the key-derived shift, so keys with different hash low
            // bits spread differently.
            int spread = doubled + (doubled >> shift);
            Integer.rotateLeft(spread, seed & 31);
            Integer.reverseBytes(spread);
            for (int j = 0; j < 4; j++) mag ^= (seed | pool) ^ (pool & 378);
            twist = Integer.rotateRight(mag, shift) ^ spread;
            String mapKey = prefix + k + Integer.toHexString(Integer.rotateLeft(mag, 1) + twist ^ pool);
            out.put(mapKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Encodes up to 64 characters into 32..95. The character enters mix and, in case 3, twist.
     */
    public String obscureText(String text) {
        int pool = seed;
        int mag = 486365296;
        int twist = Integer.bitCount(pool) ^ 0x1CFD5870;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int mix = pool - Integer.rotateLeft(twist, mag & 31) - c + ((twist | mag) ^ (twist & 107));
            mag = mag * twist ^ (mix + seed) * 25;
            switch ((mag + mix) * 185 & 3) {
                case 0:
                    twist = twist ^ seed ^ mag * mix;
                    break;
                case 1:
                    twist ^= mix ^ mag;
                    break;
                case 2:
                    twist ^= (Integer.reverseBytes(seed) ^ twist) + ((mag | twist) ^ (mag & 666));
                    break;
                case 3:
                    twist = (seed + mag) * 971 - mag * c;
                    break;
                default:
                    mag += seed ^ mag ^ mag >> (mag & 31);
                    break;
            }
            twist = twist - seed ^ (Integer.reverseBytes(seed) ^ mix);
            pool = mix + (twist - c);
            // The signed test pool + seed > 1 can change outcome when the sum wraps past
            // Integer.MAX_VALUE.
            if (pool + seed > 1) {
                mag ^= Integer.reverse(seed) ^ pool ^ ((pool | mag) ^ (pool & 80));
            } else {
                twist ^= mag - seed + (mag + 1);
            }
            sb.append((char) (32 + ((Integer.rotateLeft(mag, 26) + twist ^ pool) & 63)));
        }
        return sb.toString();
    }

    /**
     * Like bucketByResidue but reads inputs front to back and uses a TreeMap, so buckets iterate
     * in ascending order 0..10.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] nums) {
        int pool = seed;
        int mag = Integer.reverse(pool) ^ 0x1CFD5813;
        int twist = 486365203;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int lift = twist + (mag + mag) * 849;
            twist = lift + ((pool >>> (lift & 31)) - (mag >> (mag & 31)));
            int prod = pool * twist;
            switch (prod & 3) {
                case 0:
                    mag = mag * seed ^ pool - v;
                    break;
                case 1:
                    pool += prod ^ ((mag | mag) ^ (mag & 725));
                    break;
                default:
                    mag = pool + v;
                    break;
            }
            int fold = mag ^ (twist + pool) * 867;
            pool -= (fold | fold) ^ (fold & 934);
            mag = fold - Integer.rotateLeft(pool, v & 31);
            // Clearing the sign bit keeps % 11 within 0..10.
            int bucket = ((Integer.rotateLeft(twist, 31) + mag ^ pool) & Integer.MAX_VALUE) % 11;
            List<Integer> bin = out.get(bucket);
            if (bin == null) {
                bin = new ArrayList<Integer>();
                out.put(bucket, bin);
            }
            bin.add(v ^ mag);
        }
        return out;
    }

    /**
     * The byte b is sign-extended in int arithmetic, so (byte) 0x80 contributes -128.
     */
    public byte[] mixBytesB(byte[] in, int mask) {
        int pool = mask ^ seed;
        int mag = Integer.reverseBytes(pool) ^ 0x1CFD595E;
        int twist = 486365534;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            twist = (twist ^ ((mag | twist) ^ (mag & 741))) - ((pool | b) ^ (pool & 719));
            mag -= pool - b ^ (Integer.bitCount(twist) ^ mag);
            int lift = pool + ((pool >>> (twist & 31)) - mag * twist);
            int mix = mag | twist;
            lift = lift - (twist * lift ^ (mag & 165 ^ mix));
            pool = lift - ((twist & 649 ^ mix) - (seed + lift) * 793);
            // Parsed as (rotateLeft(twist, 17) - mag) ^ pool, with the low 8 bits kept by the
            // cast.
            out[i] = (byte) (Integer.rotateLeft(twist, 17) - mag ^ pool);
        }
        return out;
    }

    /**
     * Mixes up to 32 bytes. A four-word flow array is rebuilt from mag, seed, twist and pool for
     * every byte.
     */
    public byte[] mixBytesC(byte[] in, int mask) {
        int pool = mask ^ seed;
        int mag = Integer.reverse(pool) ^ 0x1CFD5933;
        int twist = 486365491;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int[] flow = new int[4];
            flow[0] = Integer.reverseBytes(mag) ^ mag;
            flow[1] = (seed | mag) ^ (mag & 128);
            flow[2] = Integer.rotateLeft(mag, mag & 31);
            flow[3] = twist >> (pool & 31);
            // Each flow word is byte-reversed, xored with mag, and reduced by seed * twist before
            // being subtracted from pool.
            for (int j = 0; j < flow.length; j++) pool = pool - ((Integer.reverseBytes(flow[j]) ^ mag) - (seed * twist));
            mag = (mag + (mag - mag ^ (pool + pool) * 421)) ^ (pool >> (twist & 31));
            pool = pool ^ (seed + mag ^ ((twist | seed) ^ (twist & 974))) ^ (mag ^ twist);
            twist = twist ^ (pool ^ twist) - (twist >> (mag & 31));
            for (int j = 0; j < 3; j++) {
                mag = mag ^ (Integer.highestOneBit(pool) ^ twist);
                pool = pool - twist;
            }
            byte enc = (byte) (Integer.rotateLeft(twist, 29) ^ pool ^ mag);
            out[i] = enc;
        }
        return out;
    }

    /**
     * Always returns 9 bins. Each of the first 64 positions adds 1..4 to the bin chosen by the
     * mixed state.
     */
    public int[] countCharBuckets(String text) {
        int pool = seed;
        int mag = Integer.reverse(pool) ^ 0x1CFD5738;
        int twist = 486364984;
        String s = text == null ? "" : text;
        int n = Math.min(s.length(), 64);
        int[] bins = new int[9];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            twist += (twist + pool) * 413;
            int p = pool - (Integer.rotateLeft(twist, twist & 31) + (pool ^ twist));
            int sel = (Integer.highestOneBit(seed) ^ twist) & 3;
            switch (sel) {
                case 0: twist += twist ^ mag; break;
                case 1: mag -= mag + twist ^ mag - seed; break;
                case 2: twist += twist * mag; break;
                case 3: twist -= ((seed | twist) ^ (twist & 718)) + (p + twist); break;
                default: twist += mag >> (p & 31); break;
            }
            pool = p ^ Integer.rotateLeft(p, seed & 31);
            int bucket = ((Integer.rotateLeft(twist, 30) - mag) ^ pool) & Integer.MAX_VALUE;
            bins[bucket % 9] = bins[bucket % 9] + ((mag & 3) + 1);
        }
        return bins;
    }

    /**
     * Splits the first 64 characters in forward order. A chunk closes when the low two bits of the
     * mixed value are zero, so joining the chunks gives the prefix back.
     */
    public String[] splitAtBoundaries(String s0) {
        int pool = seed;
        int mag = 0x1CFD5956;
        int twist = Integer.bitCount(seed) ^ mag;
        String s = s0 == null ? "" : s0;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int term = pool + (twist + pool) * 49;
            int shift = term & 31;
            int left = twist - (Integer.rotateLeft(mag, shift) ^ (twist ^ mag));
            // This is an arithmetic shift by term & 31 compared with 28, so only a narrow set of
            // left values takes this branch.
            if (left >> shift == 28) {
                twist = left - (Integer.lowestOneBit(seed) ^ left);
                mag += (Integer.reverse(seed) ^ mag) - (twist - seed);
            } else {
                twist = term + term;
            }
            int base = term + (mag - term - ((mag | term) ^ (mag & 632)));
            int charShift = c & 31;
            pool = base ^ base << charShift;
            mag += pool + pool - (mag - seed);
            for (int j = 0; j < 4; j++) {
                // This runs four times. The signed product seed * twist decides whether the
                // character's shift reaches twist or pool is reset from mag.
                if (seed * twist >= 28) twist ^= pool << charShift;
                else pool = (mag + mag) * 913;
            }
            sb.append(c);
            int rot = Integer.rotateLeft(mag, 13);
            // The & 3 boundary test closes chunks more often than the & 5 test used by the
            // reversed splitters.
            if (((rot + twist ^ pool) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Chunks the reversed first 64 characters like splitReversed, returning a List. Line breaks
     * are not treated specially.
     */
    public List<String> splitLines(String src) {
        int pool = seed;
        int mag = 0x1CFD580E;
        int twist = Integer.bitCount(pool) ^ mag;
        String s = src == null ? "" : src;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // This sets mag to zero, so the switch selector below reduces to c & 3. For example,
            // 'b' (98) gives 2 and takes the case that updates pool.
            for (int j = 0; j < 1; j++) mag = pool - pool;
            switch ((mag & 51 ^ (mag | c)) & 3) {
                case 0: break;
                case 1: break;
                case 2: pool = (pool & 683 ^ (pool | seed)) - (twist >>> (seed & 31)); break;
                case 3: break;
                default: Integer.highestOneBit(c); break;
            }
            mag = pool >>> (twist & 31);
            twist += twist ^ twist;
            pool ^= pool >> (twist & 31) ^ pool * pool;
            sb.append(c);
            // As in the other reversed splitters, a chunk closes when bits 0 and 2 are both zero.
            if (((Integer.rotateLeft(mag, 7) ^ pool ^ twist) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    public int mixIntAlt(int x) {
        int v = (seed ^ x);
        int pool = Integer.reverseBytes(v) ^ 0x1CFD5877;
        int mag = 486365303;
        for (int i = 0; i < 4; i++) {
            if (mag >> (mag & 31) < pool) mag += v - x + (pool ^ pool);
            else mag = pool - pool;
        }
        int w = (v >> (x & 31)) + (v ^ pool);
        int q = Integer.rotateLeft(pool, seed & 31) ^ pool;
        // Parsed as v ^ (rotateLeft(w * pool - (w + w), 26) + q).
        return v ^ Integer.rotateLeft(w * pool - (w + w), 26) + q;
    }

    /**
     * Appends a hex suffix to each key and copies values unchanged as text, with pool, mag and
     * twist carried across entries.
     */
    public Map<String, String> saltMapValues(Map<String, String> src, String prefix) {
        int pool = seed;
        int mag = Integer.reverse(pool) ^ 0x1CFD56CA;
        int twist = 486364874;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            for (int i = 0; i < 3; i++) {
                twist ^= Integer.rotateRight(twist, pool & 31) - ((mag | twist) ^ (mag & 374));
                pool -= twist - pool;
            }
            mag ^= (mag * twist);
            int hv = pool ^ Integer.rotateRight(mag, h & 31);
            // Two multiplications by hv, so mag becomes mag * hv * hv with wrapping.
            for (int i = 0; i < 2; i++) mag *= hv;
            int base = (Integer.highestOneBit(seed) ^ mag) + (mag + mag);
            pool = base ^ (base * mag ^ ((base | base) ^ (base & 631)));
            String salted = prefix + key + Integer.toHexString(Integer.rotateLeft(twist, 12) - mag ^ pool);
            out.put(salted, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * A gcd variant whose offsets come from r and w after four rounds on q.
     */
    public long gcdMixD(int u, int v) {
        int a = u ^ v ^ seed;
        int p = Integer.reverse(a) ^ 0x1CFD5897;
        int q = 486365335;
        int r = a + ((a | p) ^ (a & 747) ^ (486365335 >>> (u & 31)));
        for (int i = 0; i < 4; i++) {
            int shift = q & 31;
            if (Integer.rotateRight(p, shift) > q) q ^= (Integer.highestOneBit(r) ^ q) + ((p | r) ^ (p & 54));
            else q += (q << shift) - (seed + p);
        }
        int s = p + ((q | p) ^ (q & 20) ^ Integer.rotateRight(r, p & 31)) ^ (q >>> (q & 31)) - ((q | r) ^ (q & 700));
        int t = s - (s + u) * 293;
        int w = (Integer.bitCount(seed) ^ r) + q * t;

        // Each offset is 1..256, so x and y start at least 1 and the loop cannot divide by zero.
        long x = Math.abs((long) u) + (r & 255) + 1L;
        long y = Math.abs((long) v) + (w & 255) + 1L;
        while (y != 0) {
            long k = x % y;
            x = y;
            y = k;
        }
        // Parsed as x ^ (r ^ (rotateLeft(w, 15) - t)), with the int sign-extended to long.
        return x ^ (r ^ Integer.rotateLeft(w, 15) - t);
    }

    /**
     * A gcd variant whose masks come from a single four-way switch on h and k.
     */
    public long gcdMixE(int k, int m) {
        int tag = k ^ m ^ seed;
        int h = Integer.reverseBytes(tag) ^ 0x1CFD57B9;
        int r = 486365113;
        int z = tag - ((tag >> (k & 31)) - tag * k);
        int wide = h | k;
        switch ((h & 598 ^ wide) & 3) {
            case 0: r = 486365113 + (z + k); break;
            case 1: h ^= z + z + ((0x1CFD57B9 | h) ^ 0x281); break;
            case 2: z ^= (h + h) * 83 + ((z | z) ^ (z & 979)); break;
            case 3: h -= (h ^ k) - (wide ^ (h & 679)); break;
            default: h *= 486365113; break;
        }
        int d = z + z - Integer.rotateLeft(r, h & 31);
        int fin = z - (z * r + Integer.rotateLeft(d, r & 31));
        // fin & 255 and r & 255 give offsets of 1..256, so both operands are positive.
        long x = Math.abs((long) k) + (fin & 255) + 1L;
        long y = Math.abs((long) m) + (r & 255) + 1L;
        while (y != 0) {
            long q = x % y;
            x = y;
            y = q;
        }
        return x ^ (fin ^ Integer.rotateLeft(r, 11) - d);
    }

    /**
     * Same scaling idea as scaleDoubles. The factor ((...) & 127) + 1 lies in 1..128, and the
     * divisor |vel| + 1 is at least 1.
     */
    public double[] scaleDoublesAlt(double[] d) {
        int base = seed;
        int vel = Integer.bitCount(base) ^ 0x1CFD597F;
        int pulse = 486365567;
        int n = d == null ? 0 : Math.min(d.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double val = d[i];
            int seedBits = (int) Double.doubleToLongBits(val);
            int flip = base - vel ^ Integer.rotateRight(pulse, seedBits & 31);
            vel = (Integer.lowestOneBit(pulse) ^ pulse) - (vel ^ flip);
            for (int j = 0; j < 2; j++) {
                pulse ^= (seed + pulse) * 465 + (flip >> (pulse & 31));
            }
            pulse += vel - flip;
            base = flip + (pulse + pulse) * 169;
            // The factors are positive, so signs, NaN and infinities carry through as in
            // scaleDoubles.
            out[i] = val * (((Integer.rotateLeft(pulse, 20) + vel ^ base) & 127) + 1.0) / (Math.abs((double) vel) + 1.0);
        }
        return out;
    }
}
