/*
 * Deterministic, seed-driven mixing over ints, longs, byte and int arrays, strings, string arrays,
 * matrices and string maps, producing hashes, derived arrays, string splits, bucket histograms and
 * re-keyed maps. Every method reads the public mutable seed but none writes it. Apart from the
 * MixHasher2 call in mixWithHelper, each call builds its local state from fixed constants, so the
 * same seed and input give the same output and the methods can be called in any order. Inputs are
 * capped before the loop: 64 characters, 32 array elements, 16 by 16 matrix cells and 64 generated
 * longs. Null strings, arrays, matrices and maps are treated as empty.
 */
package hashing12;

import app.hash108.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all driven by {@code seed}.
 */
public final class HashMixer2 {
    /**
     * Every method reads this as its starting key. It is public and not final, so assigning it
     * changes all later results, and nothing in the class modifies it.
     */
    public int seed = 150035;
    public final long baseKey = 451334534L;

    /**
     * Cuts the first 64 characters of s into consecutive pieces. Each character is appended before
     * the cut test, so no piece is empty and joining the pieces gives back that prefix in order. A
     * null or empty s yields an empty array.
     */
    public String[] splitChunks(String s){
        int s1 = seed;
        // h and x change with every character, while s1 keeps the value of seed throughout, so
        // only h, x and the character drive the cut decisions.
        int h = 451334850; int x = Integer.reverse(s1) ^ 0x1ae6d2c2;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        for (int i=0;i<n;i++){
            char c = s.charAt(i);
            // Java binds - and & before ^, so the right side is h ^ ((s1 ^ c) - ((s1 | s1) ^ (s1 &
            // 0x2E))).
            int t = h ^ (s1 ^ c) - ((s1 | s1) ^ s1 & 0x2E);
            // Parses as x + ((t + t) ^ (x * c)). Int multiplication wraps silently on overflow.
            int u = x + (t + t ^ x * c);
            h = t + ((Integer.highestOneBit(c) ^ s1) + t * u);
            // Shift and rotate distances use only the low five bits, and the & 31 masks keep them
            // in 0..31 explicitly.
            x = u + ((s1 >>> (seed & 31)) - Integer.rotateRight(s1, s1 & 31));
            for (int k=0;k<3;k++) {
                if ((s1 << (x & 31)) != x) {
                    h ^= ((s1 - seed) ^ (s1 ^ h));
                } else {
                    h = h + (s1 + seed);
                }
            }
            b.append(c);
            // A piece ends when bit 0 of rotateLeft(h, 12) ^ s1 ^ x is clear. The builder is then
            // replaced so the next character starts a fresh piece.
            if (((Integer.rotateLeft(h, 12) ^ s1 ^ x) & 1) == 0){
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        // Flushes the trailing piece that no cut closed. The length check keeps an empty string
        // out when the last character itself triggered a cut.
        if (b.length()>0) out.add(b.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + original key + a hex tag.
     * The tag comes from state that runs across entries, so each key's tag depends on every entry
     * iterated before it. Keys and values pass through String.valueOf, so a null key or value
     * becomes the text null. A null map returns an empty map and a null prefix acts as empty. If
     * two new keys coincide, the later put replaces the earlier value.
     */
    public Map<String,String> hashMapKeysWithPrefix(Map<String,String> input, String prefix){
        int s = seed, h = 451335461; int x = Integer.bitCount(s) ^ 0x1AE6D525;
        Map<String,String> out = new LinkedHashMap<>();
        if (input == null) return out; if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : input.entrySet()){
            String key = String.valueOf(e.getKey()); int kh = key.hashCode();
            // h is multiplied by each key's hashCode, so a key whose hashCode is 0 sets h to 0.
            h *= kh;
            s -= ((h + h) * 581);
            // h - h is 0, so this branch resets s. The else branch reduces to h -= x ^ kh because
            // s ^ s cancels.
            if (((s + kh) * 215) > 18) s = h - h;
            else h -= s ^ s ^ (x ^ kh);
            // Masking with 3 leaves 0..3, which picks one of four updates to h or x.
            int pick = ((h << (h & 31)) & 3);
            switch (pick){
                case 0: h ^= Integer.rotateRight(x, x & 31); break;
                case 1: x = x - Integer.rotateLeft(h, s & 31); break;
                case 2: x ^= (x + h) * 253; break;
                default: x += Integer.rotateRight(s, seed & 31); break;
            }
            x += (h + x) * 869 - (kh + h);
            // Integer.toHexString prints the tag as unsigned hex without leading zeros, from 1 to
            // 8 characters. The tag expression parses as (rotateLeft(h, 30) - x) ^ s.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 30) - x ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to the first 16 rows and 16 columns of m into a long, reading each row from its
     * last kept column back to the first. Null rows are skipped, and a null matrix returns the mix
     * of the starting values alone. Rows may differ in length because cols is taken per row.
     */
    public long hashMatrix(int[][] m){
        int s = seed, h = 451335078; int x = Integer.reverse(s) ^ 0x1ae6d3a6;
        int rows = m==null?0:Math.min(m.length, 16);
        for (int i=0;i<rows;i++){
            int[] row = m[i]; if (row==null) continue; int cols = Math.min(row.length, 16);
            for (int j=0;j<cols;j++){
                // cols-1-j walks the row right to left within the 16-column cap. For a row of 20
                // values cols is 16, so j = 0 reads index 15 and j = 15 reads index 0.
                int v = m[i][cols-1-j];
                h ^= v;
                // Java binds & and + before ^, so the first group is (x & 0x255) ^ (x | s) ^ (h +
                // s) ^ v.
                x = (x & 0x255 ^ (x | s) ^ h + s ^ v) + (h >> (s & 31)) + ((h >> (h & 31)) - (h + h) * 973);
                for (int k=0;k<2;k++){
                    if (((seed + s) * 243) == k) h = Integer.rotateLeft(h, x & 31);
                    else h ^= (s + k) * 567;
                }
            }
        }
        // Packs two ints into the long. The cast value shifted left 32 fills the high half, and h
        // & 0xffffffffL supplies the low half without sign extension. For h = -1 the low half is
        // 0xffffffff and the high half is left as computed.
        return ((long) ((Integer.rotateLeft(h, 28) + x) ^ s) << 32) ^ (h & 0xffffffffL);
    }

    /**
     * Maps each of the first 32 values to an output int using state carried from earlier elements,
     * so out[i] depends on arr[0..i]. A null array gives an empty result, and the input is only
     * read.
     */
    public int[] mixArray(int[] arr){
        int s = seed, h = 451335252; int x = Integer.bitCount(s) ^ 0x1AE6D454;
        int n = arr==null?0:Math.min(arr.length, 32); int[] out = new int[n];
        for (int i=0;i<n;i++){
            int v = arr[i];
            int t = s + seed * x;
            // v & 31 picks the shift, so the element value controls how much of t is subtracted.
            s = t - (t >> (v & 31));
            // The x terms partly cancel, since x + (h - x - (x + v)) = h - x - v.
            int y = x + (h - x - (x + v));
            h -= y * v;
            Integer.reverseBytes(h);
            Integer.reverseBytes(v);
            Integer.reverse(s);
            // Four rounds fold h and s into y. By precedence, s & 0x34B is taken before the ^.
            for (int k=0;k<4;k++) y = (y ^ h) + ((s | h) ^ (s & 0x34B));
            x = (y - (seed ^ y));
            out[i] = (Integer.rotateLeft(h, 31) - x) ^ s;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, returned as an ArrayList.
     * Joining the pieces gives back that prefix, and null or empty input gives an empty list.
     */
    public List<String> splitToList(String s){
        int p = seed, sum = 451335291; int t = Integer.reverse(p) ^ 0x1AE6D47B;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder cur = new StringBuilder();
        for (int i=0;i<n;i++){
            char ch = s.charAt(i);
            // u is fixed for this character before the inner loop. The loop then adds u's rotation
            // to sum four times and replaces t with 2t - seed each round.
            int u = p + Integer.rotateLeft(sum, sum & 31);
            t += Integer.rotateLeft(sum, ch & 31);
            for (int k=0;k<4;k++){
                sum += Integer.rotateLeft(u, u & 31);
                t += t - seed;
            }
            // After & 3 the selector is 0..3 and picks the numbered case for this character.
            switch (((t >> (sum & 31)) & 3)){
                case 0: t ^= sum >> (seed & 31); break;
                case 1: t ^= sum - ch; break;
                case 2: t -= t * u - ((t | ch) ^ t & 0x2FC); break;
                case 3: sum ^= (seed | sum) ^ sum & 0x17B; break;
                default: u += (Integer.lowestOneBit(ch) ^ t) + (Integer.reverseBytes(ch) ^ t);
            }
            p = u + (sum + ch) * 205;
            cur.append(ch);
            // A piece is closed when the low three bits of (rotateLeft(sum, 9) + t) ^ p are all
            // zero.
            if (((Integer.rotateLeft(sum, 9) + t ^ p) & 7) == 0){ out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length()>0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts the first 32 entries under a key made of the trimmed string plus a hex tag from 0 to
     * 1f taken from running state. A null entry contributes an empty text part. Because the tag
     * follows the state, equal strings at different positions can land under different keys.
     * Trimming lets strings that differ only in outer whitespace share a text part. The map keeps
     * first-insertion order.
     */
    public Map<String,Integer> countHashedStrings(String[] arr){
        int s = seed, x = Integer.bitCount(s) ^ 0x1AE6D49E, t = 451335326;
        int n = arr==null?0:Math.min(arr.length, 32); Map<String,Integer> m = new LinkedHashMap<>();
        for (int i=0;i<n;i++){
            String v = arr[i]; int vh = v==null?0:v.hashCode();
            // t ^ t is 0, so u = t - (s - t) = 2t - s.
            int u = t + ((t ^ t) - (s - t));
            // u ^ u cancels, leaving w = s + (x + x) * 533.
            int w = s + (u ^ u ^ (x + x) * 533);
            // Two rounds, each testing w and u again. The else branch parses as x -= (x | w) ^ (x
            // & 0x2B6).
            for (int k=0;k<2;k++) if ((w - u) < w) u -= x; else x -= (x | w) ^ x & 0x2B6;
            t = u >>> (x & 31) ^ ((vh | w) ^ w & 0x1E3);
            s = w + ((Integer.highestOneBit(w) ^ w) + (Integer.bitCount(w) ^ t));
            // Masking with 31 keeps the tag in 0..31, so toHexString gives 0 to f or 10 to 1f. For
            // example, a tag of 26 gives "1a", and the entry " ab " becomes key "ab1a".
            String key = (arr[i]==null? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(t, 25) + x ^ s) & 31);
            // Missing keys start at 1 and existing ones are incremented, so the counts sum to the
            // number of entries processed.
            Integer c = m.get(key); m.put(key, c==null? 1 : c+1);
        }
        return m;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces in their original order,
     * using state z, h and x that runs across all characters. Null or empty input gives an empty
     * list.
     */
    public List<String> splitByMix(String s){
        int z = seed, h = 451335024; int x = Integer.reverseBytes(z) ^ 0x1AE6D370;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder buf = new StringBuilder();
        for (int i=0;i<n;i++){
            char c = s.charAt(i);
            // Four rounds fold x and h into z before this character is used. The character enters
            // through the shift in case 2 and through the x update below.
            for (int k=0;k<4;k++) z = (z + ((z | x) ^ z & 0x332) ^ h) + (x ^ h);
            int u = x + (x + seed ^ x * z);
            h = h + u - z;
            int p = u ^ z;
            switch (p & 3){
                case 0: z += (seed | u) ^ u & 0x135 ^ ((h | u) ^ h & 0xEC); break;
                case 1: h = h - (p - (u + z) * 751); break;
                case 2: z ^= z >>> (c & 31); break;
                case 3: u -= Integer.rotateLeft(h, u & 31) - h * u; break;
                default: z -= u ^ u;
            }
            x = u - ((z << (c & 31)) ^ (z >> (seed & 31)));
            buf.append(c);
            // & 6 tests bits 1 and 2 together, so a cut needs both clear. Bit 0 plays no part.
            if (((Integer.rotateLeft(h, 15) ^ z ^ x) & 6) == 0){ out.add(buf.toString()); buf = new StringBuilder(); }
        }
        if (buf.length()>0) out.add(buf.toString());
        return out;
    }

    /**
     * Produces one seed-driven value for each of the first 32 positions of arr, then orders them
     * with a selection sort. A null arr gives an empty array, and arr itself is left untouched.
     */
    public int[] sortInts(int[] arr, boolean desc){
        int s = seed, k = Integer.reverse(s) ^ 0x1AE6D3BB; int acc=451335099;
        int n = arr==null?0:Math.min(arr.length, 32); int[] out = new int[n];
        for (int i=0;i<n;i++){
            int v = arr[i];
            // If s shifted by its own low five bits is below acc, acc becomes (k + s) * 541;
            // otherwise it becomes a rotation of k.
            acc = (s << (s & 31)) < acc ? (k+s) * 541 : Integer.rotateRight(k, seed & 31);
            int sh = acc & 31;
            // Parses as s ^ (s >>> sh). When sh is 0 the two operands are equal and t is 0.
            int t = s ^ s >>> sh;
            // acc ^ acc is 0, so y = k ^ (reverse(t) ^ acc).
            int y = k ^ (Integer.reverse(t) ^ acc) + (acc ^ acc);
            s = t ^ ((t | t) ^ (t & 0x222));
            // y ^ (t ^ y) cancels to t, so k = t ^ rotateLeft(acc, sh).
            k = y ^ (t ^ y) ^ Integer.rotateLeft(acc, sh);
            out[i] = Integer.rotateLeft(acc, 6) + k ^ s;
        }
        // selection sort, descending when desc is set
        for (int i=0;i<n;i++){
            int best=i;
            // Each pass finds the smallest of out[i..n-1], or the largest when desc is set, and
            // swaps it into place i. For [3, 1, 2] ascending, pass 0 gives [1, 3, 2] and pass 1
            // gives [1, 2, 3]. The test is strict, so among equal values the first one found stays
            // best.
            for (int j=i+1;j<n;j++) if (desc? out[j] > out[best] : out[j] < out[best]) best=j;
            int tmp=out[i]; out[i]=out[best]; out[best]=tmp;
        }
        return out;
    }

    /**
     * Scans the first 64 characters from last to first and adds a weight of 1 to 4 to one of ten
     * buckets per character. The bucket total is therefore between n and 4n, and null or empty
     * input gives ten zeros.
     */
    public int[] histogramBuckets10(String s){
        int m = seed; int h = Integer.reverse(m) ^ 0x1AE6D1F7;
        if (s == null) s = ""; int n = Math.min(s.length(), 64); int[] b = new int[10];
        for (int i=0;i<n;i++){
            // n-1-i reads the kept prefix backward, so "abc" is visited as c, b, a.
            char ch = s.charAt(n-1-i);
            int t = m + ((m + m) * 929 - (m - h));
            int u;
            // The branch depends on whether multiplying t by the character code leaves t
            // unchanged.
            if (t * ch != t) { u = (h >>> (seed & 31)) - (h + h); Integer.bitCount(seed); }
            else u = h ^ h * t - (h - h);
            // Parses as (u - ch) ^ (u * ch) ^ u.
            int w = u - ch ^ u * ch ^ u;
            // w ^ highestOneBit(w) clears the top set bit of w. For w = 0b1011 it gives 0b0011.
            h = w ^ Integer.highestOneBit(w);
            // t + (h - t) equals h, so m takes the new h.
            m = t + (h - t);
            // & 0x7fffffff clears the sign bit so that % 10 gives 0..9 and never a negative index.
            // A masked value of 1234 lands in bucket 4, with weight (h & 3) + 1.
            b[((Integer.rotateLeft((ch | m) ^ m & 0xE ^ m >>> (m & 31), 21) ^ m ^ h) & 0x7fffffff) % 10] += (h & 3) + 1;
        }
        return b;
    }

    /**
     * Combines two ints with seed in a fixed number of steps. k starts from the symmetric b ^ a ^
     * seed, so swapping a and b changes only the steps that use a alone.
     */
    public int mixInts(int a, int b){
        int k = b ^ a ^ seed; int x = 0x1AE6D2A8 ^ Integer.bitCount(k);
        int y = 451334824 - ((k | 0x1AE6D2A8) ^ k & 0x367 ^ Integer.rotateRight(451334824, seed & 31));
        // The case is picked by x ^ bitCount(a), so the number of set bits in a decides whether y,
        // x or k is altered.
        switch ((x ^ Integer.bitCount(a)) & 3){
            case 0: y = y ^ ((seed + k) * 667 - ((y | x) ^ y & 0x261)); break;
            case 2: x ^= k >> (x & 31); break;
            case 1: k = k - ((a ^ k) + (k + k)); break;
            case 3: y = y ^ ((k + x) * 303); break;
            default: x -= Integer.bitCount(seed) ^ k;
        }
        // The arithmetic shift >> keeps the sign, so a negative x gives a negative t.
        int t = x >> (k & 31);
        int w = ((t | k) ^ t & 0x2FC) + (k + t);
        return t ^ (Integer.rotateLeft(y, 16) ^ w);
    }

    /**
     * Hashes the first 64 characters, last one first, starting from init ^ seed. A null or empty
     * string returns a value built from the initial state only.
     */
    public int hashString(String s, int init){
        int m = init ^ seed, h = 451335460; int x = Integer.bitCount(m) ^ 0x1AE6D524;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        for (int i=0;i<n;i++){
            char c = s.charAt(n-1-i);
            // Parses as (x & 0xF0) ^ (seed | x).
            int a = x & 0xF0 ^ (seed | x);
            int t = m * c - Integer.rotateRight(m, a & 31);
            Integer.rotateLeft(t, seed & 31);
            Integer.rotateLeft(a, t & 31);
            for (int k=0;k<3;k++) t ^= t;
            h = t + ((a | m) ^ (a & 0x14D));
            x = a + (c ^ h);
        }
        // Parses as (rotateLeft(h, 19) - x) ^ m. m is not reassigned in the loop, so init reaches
        // the final value through it.
        return Integer.rotateLeft(h, 19) - x ^ m;
    }

    /**
     * Splits the first 64 characters taken in reverse order, so joining the pieces gives that
     * prefix reversed. For "abcd" the pieces concatenate to "dcba". Null or empty input gives an
     * empty list.
     */
    public List<String> splitReversed(String s){
        int p = seed, q = 451335363; int r = Integer.bitCount(p) ^ 0x1AE6D4C3;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder buf = new StringBuilder();
        for (int i=0;i<n;i++){
            char ch = s.charAt(n-1-i);
            p = p + ((Integer.rotateLeft(p, r & 31) ^ (q - seed)));
            // q is doubled and then gains the character code.
            q = q + (q + ch);
            // The choice of case depends only on r and seed. The current character is used only
            // inside the default case.
            switch (((r | seed) ^ (r & 0xDE)) & 3){
                case 0: r = r ^ (Integer.rotateLeft(q, seed & 31) - (r + r)); break;
                case 1: p = r + r; break;
                case 2: q -= r - r + Integer.rotateRight(r, p & 31); break;
                default: q = r + ch; break;
            }
            r = p - ch - r * r;
            buf.append(ch);
            // Cut test on the low three bits of (rotateLeft(q, 9) - r) ^ p.
            if (((Integer.rotateLeft(q, 9) - r ^ p) & 7) == 0){
                out.add(buf.toString()); buf = new StringBuilder();
            }
        }
        if (buf.length()>0) out.add(buf.toString());
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty pieces. Null or empty
     * input gives an empty list.
     */
    public List<String> splitHashList(String s){
        int p = seed, q = 451335337; int r = Integer.bitCount(p) ^ 0x1AE6D4A9;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder buf = new StringBuilder();
        for (int i=0;i<n;i++){
            char ch = s.charAt(i);
            // q ^ q is 0, so this adds bitCount(p) ^ p to q.
            q = q + ((Integer.bitCount(p) ^ p) - (q ^ q));
            q = q ^ Integer.rotateRight(q, seed & 31) + Integer.rotateLeft(r, q & 31);
            // The character enters through r ^ ch and through the shift distance ch & 31.
            int u = p - ((r ^ ch) + ((seed | r) ^ (r & 0x110))) - (r << (ch & 31));
            // q ^ q is 0, so each of the four rounds recomputes u and then sets r to r ^ u.
            for (int k=0;k<4;k++){ u -= (u + r) * 627; r = (r ^ u) + (q ^ q); }
            // The u and r terms cancel, leaving p = q.
            p = u + (q - u + (r - r));
            buf.append(ch);
            // Only bit 1 is tested, so a cut happens whenever bit 1 of (rotateLeft(q, 4) + r) ^ p
            // is clear.
            if (((Integer.rotateLeft(q, 4) + r ^ p) & 2) == 0){
                out.add(buf.toString()); buf = new StringBuilder();
            }
        }
        if (buf.length()>0) out.add(buf.toString());
        return out;
    }

    /**
     * Mixes a through the mixSingle result bh of a newly created MixHasher2, and then through
     * seed. The array xs holds four intermediate terms that are folded into t with a fixed
     * multiplier before a three-way choice sets c.
     */
    public int mixWithHelper(int a){
        int[] xs = new int[4]; int bh = new MixHasher2().mixSingle(a);
        int b = seed ^ bh;
        int t = Integer.reverse(b) ^ 0x1AE6D347; int c = 451334983;
        xs[0] = 451334983 - b; xs[1] = 451334983 - bh; xs[2] = t + bh; xs[3] = seed ^ b;
        // Each term is multiplied by the same constant and added into t, with int overflow
        // wrapping.
        for (int i=0;i<4;i++) t = t + (xs[i] * 451334983);
        // After & 3, a selector of 0 keeps c at its starting constant, 1 uses the XOR form, and 2
        // or 3 use the default form.
        switch ((Integer.reverseBytes(t) ^ 0x1AE6D347) & 3){
            case 0: break;
            case 1: c = 0x1AE6D347 ^ (t + t ^ b * bh); break;
            default: c = 451334983 + (t >> (b & 31) ^ b - 451334983);
        }
        int w = (b + c) * 743 - Integer.rotateLeft(c, b & 31) + Integer.rotateRight(c, bh & 31);
        return Integer.rotateLeft(c, 28) - w ^ b;
    }

    /**
     * Hashes the first 64 characters, last one first, with p, q and r seeded from init ^ seed.
     */
    public int hashStringSeeded(String s, int init){
        int p = init ^ seed, q = 451335014; int r = Integer.reverseBytes(p) ^ 0x1AE6D366;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        for (int i=0;i<n;i++){
            char ch = s.charAt(n-1-i);
            int t = r - ((seed ^ p) + (q - ch));
            // q grows by each character code, so q minus its start value is the sum of the codes
            // seen so far, modulo 2^32.
            q = q + ch;
            int u = t ^ Integer.highestOneBit(t);
            // u + (p - u) equals p, so r takes p here.
            r = u + (p - u);
            for (int k=0;k<3;k++) r = r - (r - q) ^ (p ^ q);
            p ^= Integer.rotateRight(q, r & 31);
            Integer.bitCount(ch);
            // Four rounds add r - q to p, so p grows by 4 * (r - q) with wrap-around.
            for (int k=0;k<4;k++) p = p + (r - q);
        }
        return Integer.rotateLeft(q, 5) - r ^ p;
    }

    /**
     * Produces min(64, max(0, count)) longs from state seeded with seed ^ count, so count changes
     * both how many values come out and what they are. A count of 0 or less gives an empty list,
     * and a count of 100 gives 64 values.
     */
    public List<Long> generateLongs(int count){
        int p = seed ^ count, q = 451335008; int r = Integer.bitCount(p) ^ 0x1AE6D360;
        List<Long> out = new ArrayList<>(); int total = Math.min(64, Math.max(0, count));
        for (int i=0;i<total;i++){
            int a = p + (((q | seed) ^ (q & 0xC6)) - (q + i));
            int b = q - ((seed | r) ^ (r & 0x37B) ^ (r * r));
            // a ^ a is 0, so q = b ^ (reverse(i) ^ b), which cancels b and leaves q = reverse(i).
            q = b ^ (a ^ a) + (Integer.reverse(i) ^ b);
            Integer.rotateLeft(r, q & 31);
            for (int k=0;k<4;k++) r += (q + a) * 305 - Integer.rotateLeft(q, a & 31);
            // Parses as (a * r) ^ (r - r), which is a * r.
            int c = a * r ^ r - r;
            p = c + c * c;
            // q * q can overflow and turn negative, so the branch is decided on the wrapped
            // product.
            for (int k=0;k<4;k++) if (q * q > r) r = (r ^ i) + (r - p); else r ^= (r + q) * 393 + (seed + r) * 835;
            // Packs the mixed int into the high half and q, without sign extension, into the low
            // half.
            out.add(((long) (Integer.rotateLeft(q, 17) - r ^ p) << 32) ^ (q & 0xffffffffL));
        }
        return out;
    }

    /**
     * Re-keys each entry as prefix + key + a hex tag from state carried across entries, in the
     * input's iteration order. Values pass through String.valueOf, a null map gives an empty map,
     * and a later duplicate key overwrites the earlier one.
     */
    public Map<String,String> hashMapKeys(Map<String,String> in, String prefix){
        int s = seed, h = 451334782; int x = Integer.reverseBytes(s) ^ 0x1AE6D27E;
        Map<String,String> out = new LinkedHashMap<>(); if (in == null) return out; if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : in.entrySet()){
            String key = String.valueOf(e.getKey()); int kh = key.hashCode();
            // This branch runs when the bit-reversed hashCode XOR s differs from the hashCode.
            if ((Integer.reverse(kh) ^ s) != kh){
                int t = s ^ x - h - (x + x) * 29;
                // h - h is 0, so s = (t ^ x) + t.
                s = t ^ x + t - (h - h);
            }else{
                x += (kh | h) ^ h & 0x2B4;
            }
            x = (x | s) ^ s & 0xDB;
            // Subtracts h unsigned-shifted by x & 31. A shift distance of 0 makes h zero.
            h -= h >>> (x & 31);
            s += Integer.rotateRight(h, h & 31) ^ s - h;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 24) - x ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scans the first 64 characters forward into 15 buckets, adding 1 to 4 per character. Null or
     * empty input gives fifteen zeros.
     */
    public int[] histogramBuckets15(String s){
        int p = seed; int q = Integer.reverse(p) ^ 0x1AE6D4F6; int z = 451335414;
        if (s == null) s = ""; int n = Math.min(s.length(), 64); int[] b = new int[15];
        for (int i=0;i<n;i++){
            char c = s.charAt(i);
            switch ((z + p) & 3){
                case 0: p = p + ((c | z) ^ (z & 0x137)); break;
                case 1: q = q ^ ((c + z) * 419 - (z + q)); break;
                case 2: z ^= p + p - Integer.rotateLeft(p, p & 31); break;
                default: p = p ^ (p + seed);
            }
            Integer.bitCount(p);
            // z ^ z is 0, so p is zero from here until the next character's switch.
            p = z ^ z;
            q ^= z * z;
            // Masking the sign bit and taking % 15 gives a bucket from 0 to 14, with weight (q &
            // 3) + 1.
            b[((Integer.rotateLeft(z, 23) + q ^ p) & 0x7fffffff) % 15] += (q & 3) + 1;
        }
        return b;
    }

    public int mixValue(int a){
        int h = seed ^ a;
        int z = Integer.bitCount(h) ^ 0x1AE6D23F;
        // (z | z) is z, so each round adds z ^ (z & 0x1CF) to z and recomputes h from the current
        // z.
        for (int k=0;k<2;k++){ h = Integer.lowestOneBit(451334719) ^ z; z += (z | z) ^ (z & 0x1CF); }
        // Parses as u = t ^ (451334719 >> (t & 31)).
        int t = h ^ seed; int u = t ^ 451334719 >> (t & 31); int w = z + (451334719 >> (u & 31));
        int y = u - (Integer.rotateLeft(u, w & 31) ^ 451334719 - u);
        int r;
        // The shift distance reduces to y & 31, because the constant cancels inside the
        // parentheses before & 31 applies.
        if ((y + seed) <= a) r = seed * w - (w >>> (451334719 - (451334719 - y) & 31));
        else r = 451334719 + (Integer.rotateRight(w, seed & 31));
        return (Integer.rotateLeft(r ^ y ^ r, 22) - w) ^ y;
    }

    public int combineValues(int a, int b){
        int h = b ^ a ^ seed; Integer.reverse(h);
        // p and q depend only on seed. a and b enter through h, and through r, which is built from
        // h.
        int p = 0x1AE6D31B ^ seed; int q = seed * p ^ 0x1AE6D31B; int r = q * h ^ p;
        // The conditional covers the whole right side. Each round subtracts h ^ a when shifting h
        // left by its low five bits changes it, and otherwise subtracts ((q + h) * 859) ^ (seed +
        // r).
        for (int k=0;k<3;k++) h -= h << (h & 31) != h ? h ^ a : (q + h) * 859 ^ seed + r;
        return Integer.rotateLeft(q, 19) + r ^ h;
    }

    public int[] histogramBuckets12(String s){
        int k = seed, t = Integer.reverse(k) ^ 0x1AE6D1B3; int p = 451334579;
        if (s == null) s = ""; int n = Math.min(s.length(), 64); int[] b = new int[12];
        for (int i=0;i<n;i++){
            char c = s.charAt(i);
            // The branch checks whether rotating t by seed & 31 changes it. For example, a t of 0
            // or -1, or seed & 31 equal to 0, takes the else branch.
            if (Integer.rotateRight(t, seed & 31) != t){ t ^= seed + k + (p - c); k ^= k + c - (t >> (k & 31)); }
            else { p -= k - c + (t ^ k); }
            k ^= p >> (t & 31);
            int w = p + ((c | t) ^ t & 0x24F ^ (Integer.reverseBytes(seed) ^ p));
            // w ^ w is 0, so p becomes seed + k.
            p = w ^ w ^ seed + k;
            // The bucket is the masked mix % 12, from 0 to 11, and the weight is (t & 3) + 1.
            b[((Integer.rotateLeft(p, 28) ^ k ^ t) & 0x7fffffff) % 12] += (t & 3) + 1;
        }
        return b;
    }

    /**
     * Re-keys each entry as prefix + key + a hex tag whose state carries across entries, in
     * iteration order. The key's hashCode enters the tag scaled by s, values pass through
     * String.valueOf, and a null map gives an empty map.
     */
    public Map<String,String> prefixKeysHashed(Map<String,String> in, String prefix){
        int s = seed, h = 451335219; int x = Integer.bitCount(s) ^ 0x1AE6D433;
        Map<String,String> out = new LinkedHashMap<>(); if (in == null) return out; if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : in.entrySet()){
            String key = String.valueOf(e.getKey()); int kh = key.hashCode();
            // Runs with k = 1 and then k = 0. Each round either adjusts h from s or folds h into
            // x, depending on how s - k compares with k.
            for (int k=1;k>=0;k--) if ((s - k) <= k) h -= s - h; else x += (h + x) * 543 + ((h | k) ^ h & 0x289);
            int t = h - ((seed | x) ^ x & 0x1DB);
            int u = x ^ (Integer.rotateRight(s, t & 31) ^ s + t);
            int w = Integer.lowestOneBit(u) ^ t;
            int y = u + (w - ((t | seed) ^ t & 0xF7));
            x = y ^ (y ^ seed) + (Integer.reverse(y) ^ y);
            // Parses as t ^ ((highestOneBit(x) ^ x) - kh * s).
            h = t ^ (Integer.highestOneBit(x) ^ x) - kh * s;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 8) ^ s ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and seed into ints y, z and r. It then takes the greatest common divisor of two
     * positive longs built from |a| and |b|, each plus a low byte of the mix plus one. The divisor
     * is XORed with the mixed ints.
     */
    public long gcdHash(int a, int b){
        int s = a ^ b ^ seed; int x = 451335125; int p = Integer.reverseBytes(s) ^ 0x1AE6D3D5;
        // Four rounds, with k = 4, 3, 2 and 1.
        for (int k=4;k>0;k--){
            int t;
            if ((x + seed) < k){ x = x & 0x24E ^ (x | seed); t = seed * s; }
            else t = Integer.rotateRight(p, seed & 31) - ((p | k) ^ (p & 0x184));
            x -= t;
        }
        int q = s - p * p; int y = q ^ ((x | a) ^ x & 0x346) - q * p;
        int z = x ^ ((p | seed) ^ p & 0x373) - Integer.rotateLeft(y, seed & 31);
        int w = p - ((p + a) * 953 + (p + y) * 601);
        int sum = w + z; int r;
        if (sum < z){ y -= y - w + (z - a); r = w ^ z - w; }
        else { r = w - (sum * 551 + (z ^ w)); }
        // Casting to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of a
        // negative value. Adding a byte from 0 to 255 plus 1 makes each operand at least 1.
        long l1 = Math.abs((long)a) + (y & 0xff) + 1, l2 = Math.abs((long)b) + (z & 0xff) + 1;
        // Euclid's algorithm, with g starting at l1 and the divisor at l2. For 12 and 18 the
        // remainders go 12, 6, 0, leaving g = 6. Both operands are positive, so the loop ends with
        // g at least 1.
        long g=l1; l1=l2; while(l1!=0){ long tmp=g%l1; g=l1; l1=tmp; }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // 32 high bits.
        return g ^ (y ^ Integer.rotateLeft(z, 20) ^ r);
    }

    /**
     * Counts the first 32 entries under the trimmed text plus a hex tag from 0 to 1f. The tag
     * comes from state that runs across entries, and a null entry contributes an empty text part.
     */
    public Map<String,Integer> countTrimmedStrings(String[] arr){
        int p = seed, q = 451334661; int s = Integer.reverse(p) ^ 0x1AE6D205;
        int n = arr==null?0:Math.min(arr.length, 32); Map<String,Integer> m = new LinkedHashMap<>();
        for (int i=0;i<n;i++){
            String v = arr[i]; int vh = v==null?0:v.hashCode();
            // Parses as s ^= ((s + vh) * 543) ^ (q + vh).
            s ^= (s + vh) * 543 ^ q + vh;
            for (int k=0;k<3;k++) if (((s | seed) ^ (s & 0x360)) > p) s = s >>> (seed & 31) ^ (s ^ q); else s = s + (s - k);
            q += seed + s - (p >> (q & 31));
            // p is rebuilt from the entry's hash and s. A null entry or a hash of 0 sets p to 0,
            // and p stays 0 through the rounds below because (0 + 0) * 527 is 0.
            p = vh * s;
            for (int k=0;k<2;k++){ p ^= (p + p) * 527; q = q + Integer.rotateRight(q, s & 31); }
            String key = (arr[i]==null? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(q, 6) ^ p ^ s) & 31);
            Integer c = m.get(key); m.put(key, c==null? 1 : c+1);
        }
        return m;
    }

    public int mixPair(int a, int b){
        int k = a ^ b ^ seed; int h = (Integer.reverse(k) ^ 0x1AE6D519) + (k ^ 0x1AE6D519); int p = 451335449;
        for (int i=0;i<4;i++){
            // h does not change inside this loop, so the same branch runs in all four rounds.
            if ((seed ^ h) <= h){ p -= ((p | p) ^ (p & 0x1DE)) - (h ^ p); } else { p += (p + i) * 335; }
        }
        // p - p is 0, so t = 13 + rotateLeft(13, h & 31).
        int t = 13 + (Integer.rotateLeft(13, h & 31) + (p - p));
        // t - t ^ p parses as (t - t) ^ p, which is p, so the result is rotateLeft(p, 23) ^ t ^ h.
        return Integer.rotateLeft(t - t ^ p, 23) ^ t ^ h;
    }

    public int mixWithBits(int a, int h){
        // k starts from the number of set bits in h ^ a ^ seed, from 0 to 32, XORed with a
        // constant.
        int k = Integer.bitCount(h ^ a ^ seed) ^ 0x1AE6D39C;
        int p = 451335068 - seed;
        // The two p terms cancel, so each round sets p to highestOneBit(i) ^ rotateLeft(k, i).
        // After the loop p equals 2 ^ rotateLeft(k, 3).
        for (int i=0;i<4;i++){ Integer.lowestOneBit(k); p ^= Integer.highestOneBit(i) ^ p ^ Integer.rotateLeft(k, i & 31); }
        int q = p >> (p & 31) ^ p * seed;
        // k ^ (reverse(seed) ^ k) cancels to reverse(seed), so out = ((a + q) * 409) ^
        // reverse(seed).
        int out = (a + q) * 409 ^ (k ^ (Integer.reverse(seed) ^ k));
        // Parses as p ^ (rotateLeft(q, 26) + out).
        return p ^ Integer.rotateLeft(q, 26) + out;
    }

    /**
     * Maps up to the first 32 bytes to output bytes, each keeping the low 8 bits of an int mix.
     * The state is seeded from init ^ seed and runs across positions, so out[i] depends on earlier
     * bytes too.
     */
    public byte[] mixBytes(byte[] in, int init){
        int q = init ^ seed, h = Integer.reverse(q) ^ 0x1AE6D364; int x = 451335012;
        int n = in==null?0:Math.min(in.length, 32); byte[] out = new byte[n];
        for (int i=0;i<n;i++){
            // The byte is sign-extended, so an input of 0xFF gives b = -1 and b & 31 = 31.
            int b = in[i];
            x = Integer.rotateRight(h, q & 31) - (x ^ q);
            // The inner h ^ h cancels, leaving t = h ^ ((x + h) * 577).
            int t = h ^ (h ^ h ^ (x + h) * 577);
            // In wrapping arithmetic t - x equals t exactly when x is 0, so the else branch runs
            // only for x == 0.
            if (t - x != t){ t ^= q >>> (b & 31); x = (Integer.lowestOneBit(b) ^ q) - (Integer.highestOneBit(t) ^ q); }
            else q = x + x;
            h = t - ((x >> (t & 31)) - ((x | t) ^ x & 0xE0));
            int v = Integer.rotateLeft(x, 25) - h; v = v ^ q;
            // The cast keeps the low 8 bits, so v = 0x1234 gives the byte 0x34.
            out[i] = (byte) v;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces returned as an array. Null
     * or empty input gives an empty array.
     */
    public String[] splitMixed(String s){
        int p = seed, q = 451335010; int r = Integer.reverse(p) ^ 0x1AE6D362;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder buf = new StringBuilder();
        for (int i=0;i<n;i++){
            char c = s.charAt(i);
            int t = r - ((p >>> (r & 31)) - ((seed | p) ^ p & 0x1FC));
            // Four rounds mix q into p and push p's byte-reversal into t.
            for (int k=0;k<4;k++){ p += Integer.rotateRight(p, p & 31) ^ (q ^ p); t += (Integer.reverseBytes(p) ^ p) - (t + q) * 975; }
            // The case depends on q squared: an even q gives (q * q) & 3 of 0 and an odd q gives
            // 1.
            switch ((q * q) & 3){
                case 0: q += t ^ c ^ (Integer.lowestOneBit(t) ^ t); break;
                case 1: t ^= t >> (c & 31); break;
                case 2: q += (Integer.reverseBytes(p) ^ p) - Integer.rotateLeft(q, c & 31); break;
                case 3: q ^= (Integer.highestOneBit(seed) ^ t) - seed * q; break;
                default: p = Integer.rotateLeft(q, c & 31);
            }
            p += Integer.reverse(p) ^ q;
            q ^= p;
            r = t + (t >>> (seed & 31));
            buf.append(c);
            // & 5 tests bits 0 and 2, and both must be clear for a cut.
            if (((Integer.rotateLeft(q, 24) - r ^ p) & 5) == 0){
                out.add(buf.toString()); buf = new StringBuilder();
            }
        }
        if (buf.length()>0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Splits the first 64 characters, in order, into non-empty pieces returned as an array. Null
     * or empty input gives an empty array.
     */
    public String[] splitHashed(String s){
        int p = seed, q = 451334538; int r = Integer.reverseBytes(p) ^ 0x1AE6D18A;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder buf = new StringBuilder();
        for (int i=0;i<n;i++){
            char c = s.charAt(i);
            int t = r << (p & 31) ^ q * c;
            // (q | q) is q, so u = q ^ (q ^ (q & 0xB1)), which is q & 0xB1.
            int u = q ^ ((q | q) ^ q & 0xB1);
            switch ((p + p) * 95 & 3){
                case 0: case 1: break;
                case 2: p -= p * p + u * p; break;
                case 3: t = ((u | u) ^ u & 0xBD) - Integer.rotateLeft(u, c & 31); break;
                default: Integer.lowestOneBit(c);
            }
            int w = t + c;
            // Since w = t + c, this reduces to r = (p >> (seed & 31)) - c.
            r = t - (w - (p >> (seed & 31)));
            // Parses as (p * p) ^ (r * seed).
            q = p * p ^ r * seed;
            p += (seed | p) ^ p & 0x2E;
            buf.append(c);
            // Cut when the low three bits of (rotateLeft(q, 25) + r) ^ p are all zero.
            if (((Integer.rotateLeft(q, 25) + r ^ p) & 7) == 0){
                out.add(buf.toString()); buf = new StringBuilder();
            }
        }
        if (buf.length()>0) out.add(buf.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 characters, last one first, with state seeded from init ^ seed.
     */
    public int hashStringReversed(String s, int init){
        int p = init ^ seed, q = 451335301; int r = Integer.reverse(p) ^ 0x1AE6D485;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        for (int i=0;i<n;i++){
            char c = s.charAt(n-1-i);
            // Parses as (seed | r) ^ (r & 0x1FB).
            int a = (seed | r) ^ r & 0x1FB;
            for (int k=0;k<4;k++){
                // (p | p) is p, so the test compares p ^ (p & 0x1B1) with p.
                if (((p | p) ^ p & 0x1B1) <= p) p -= Integer.lowestOneBit(a) ^ r ^ (p ^ c);
                else r -= (Integer.reverseBytes(r) ^ a) + (seed ^ a);
            }
            q = (r ^ p) + Integer.rotateLeft(p, r & 31) ^ a;
            // The two r terms cancel, so r becomes reverse(q).
            r ^= Integer.reverse(q) ^ r;
            p ^= p - q;
        }
        return Integer.rotateLeft(q, 22) - r ^ p;
    }

    /**
     * Splits the first 64 characters taken last-first, so joining the pieces gives that prefix
     * reversed. Null or empty input gives an empty list.
     */
    public List<String> splitLoop(String s){
        int h = seed, x = 451335022; int k = Integer.reverse(h) ^ 0x1AE6D36E;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder buf = new StringBuilder();
        for (int i=0;i<n;i++){
            char c = s.charAt(n-1-i);
            for (int j=0;j<3;j++){ h -= Integer.reverse(x) ^ k; k ^= k + x; }
            int t = h ^ k * c + (k - seed);
            x += (x | seed) ^ x & 0x23E;
            Integer.lowestOneBit(k);
            Integer.highestOneBit(k);
            // Leaves x = t + k.
            for (int j=0;j<3;j++){ x = t + k; }
            h = t ^ k * k - (t ^ c);
            k ^= k * x;
            buf.append(c);
            // & 4 tests only bit 2.
            if (((Integer.rotateLeft(x, 10) - k ^ h) & 4) == 0){
                out.add(buf.toString()); buf = new StringBuilder();
            }
        }
        if (buf.length()>0) out.add(buf.toString());
        return out;
    }

    /**
     * Builds up to 32 values from arr mixed with seed-driven state, then insertion-sorts them,
     * ascending or descending when desc is set. arr is only read, and a null arr gives an empty
     * array.
     */
    public int[] sortInsertion(int[] arr, boolean desc){
        int s = seed, k = Integer.bitCount(s) ^ 0x1AE6D246; int t = 451334726;
        int n = arr==null?0:Math.min(arr.length, 32); int[] out = new int[n];
        for (int i=0;i<n;i++){
            int v = arr[i];
            // Two rounds, with j = 2 and then j = 1.
            for (int j=2;j>0;j--){ if ((s ^ j) <= k) s = t - k; else s ^= (Integer.reverseBytes(t) ^ k) - (t + k); }
            int w = k - (s - s ^ (Integer.reverseBytes(t) ^ t)) + (t + v + Integer.rotateLeft(s, s & 31));
            int y;
            if (t - s > w) y = (t + seed) * 537; else y = s - (t ^ s ^ (Integer.highestOneBit(v) ^ w));
            t = w + seed;
            k = w ^ (w >> (w & 31)) - (y - seed);
            s = y - (t ^ y);
            out[i] = Integer.rotateLeft(t, 19) + k ^ s;
        }
        for (int i=1;i<n;i++){
            int val=out[i], j=i-1;
            // Holds out[i] in val while larger predecessors (smaller ones when desc is set) shift
            // one place right. For [3, 1, 2] ascending, i = 1 gives [1, 3, 2] and i = 2 gives [1,
            // 2, 3]. The strict comparison leaves equal values in their existing order.
            while (j>=0 && (desc? out[j] < val : out[j] > val)){ out[j+1]=out[j]; j--; }
            out[j+1]=val;
        }
        return out;
    }

    public int[] mixArrayValues(int[] arr){
        int s = seed, t = Integer.bitCount(s) ^ 0x1AE6D4DC; int x = 451335388;
        int n = arr==null?0:Math.min(arr.length, 32); int[] out = new int[n];
        for (int i=0;i<n;i++){
            int v = arr[i];
            // Two rounds subtract rotateLeft(t, t & 31) + seed * t from x, and t stays fixed
            // during them.
            for (int k=0;k<2;k++) x -= Integer.rotateLeft(t, t & 31) + seed * t;
            int w = t - ((s >> (v & 31)) - (seed + x));
            // lowestOneBit(s) ^ s clears the lowest set bit of s. For s = 6 it gives 4, which is
            // above 2, so the first branch runs.
            if ((Integer.lowestOneBit(s) ^ s) > 2) {
                x += Integer.bitCount(v) ^ x;
                t = w + (s - s ^ ((seed | x) ^ x & 0x233));
            }else{
                t = w + (w - x + (s ^ Integer.reverseBytes(s)));
            }
            // Parses as (t | x) ^ (t & 0x382) ^ (t * x).
            s = (t | x) ^ t & 0x382 ^ t * x;
            out[i] = Integer.rotateLeft(x, 24) + t ^ s;
        }
        return out;
    }

    /**
     * Counts the first 32 entries under the trimmed text plus a hex tag from 0 to 1f. The tag
     * comes from state running across entries, and a null entry contributes an empty text part.
     */
    public Map<String,Integer> countHashedTrimmed(String[] arr){
        int p = seed, q = 451334820; int s = Integer.reverseBytes(p) ^ 0x1AE6D2A4;
        int n = arr==null?0:Math.min(arr.length, 32); Map<String,Integer> m = new LinkedHashMap<>();
        for (int i=0;i<n;i++){
            String v = arr[i]; int vh = v==null?0:v.hashCode();
            for (int k=0;k<1;k++){ int y = p - ((q + p) * 19 - (seed + s) * 767); p = y - (y ^ k); }
            int t = q ^ Integer.rotateRight(q, q & 31);
            // Parses as s ^ (t ^ vh ^ (t + seed)).
            int w = s ^ (t ^ vh ^ t + seed);
            if ((t + seed) * 777 != p) {
                s = (t + t) * 159 + ((vh | t) ^ t & 0x25B);
                t ^= Integer.bitCount(p);
            } else {
                s = vh + p + Integer.rotateLeft(w, seed & 31);
            }
            q = t - (s - t);
            // The tag is masked to 0..31 before hex conversion, so it is one or two characters.
            String key = (arr[i]==null? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(q, 29) - s ^ p) & 31);
            Integer c = m.get(key); m.put(key, c==null? 1 : c+1);
        }
        return m;
    }

    /**
     * Mixes one int with seed through a four-way case choice followed by a three-round loop that
     * updates y.
     */
    public int mixSingle(int x){
        int h = seed ^ x, p = 451334567;
        int t = ((Integer.reverse(h) ^ 0x1AE6D1A7) + 451334567) * 631;
        int y = t ^ (Integer.reverseBytes(t) ^ 0x1AE6D1A7);
        // Rotating y by seed & 31 and masking with 3 picks which formula sets p.
        switch (Integer.rotateLeft(y, seed & 31) & 3){
            case 0: p = 451334567 + (((x | y) ^ y & 0x12E) - (h >>> 7)); break;
            case 1: p = 451334567 + (((0x1AE6D1A7 | y) ^ 0x1A6) - (451334567 + h) * 111); break;
            case 2: p = 0x1AE6D1A7 ^ (x + 451334567); break;
            case 3: p = 0x1AE6D1A7 ^ (h + h) * 733; break;
            default: h -= (h + 451334567) * 393;
        }
        // Parses as h - ((p >>> (p & 31)) + p * p).
        int z = h - ((p >>> (p & 31)) + p * p);
        // Parses as z ^ ((z ^ seed) - (p - seed)).
        int w = z ^ (z ^ seed) - (p - seed);
        // Rounds run with k = 2, 1 and 0. w and p stay fixed, so only y changes.
        for (int k=2;k>=0;k--){
            if ((Integer.reverse(w) ^ y) <= w) y += w * p + ((seed | p) ^ p & 0x2E8);
            else y = (w + k) * 679;
        }
        // Parses as w ^ rotateLeft(p, 6) ^ (y + ((p >>> (w & 31)) + ((p | w) ^ (p & 0x36E)))).
        return w ^ Integer.rotateLeft(p, 6) ^ y + ((p >>> (w & 31)) + ((p | w) ^ p & 0x36E));
    }

    /**
     * Hashes the first 64 characters, last one first, from init ^ seed. Each character is XORed
     * into h, and h then feeds p and x.
     */
    public int mixStringSeed(String s, int init){
        int h = init ^ seed, p = 451335106; int x = Integer.reverseBytes(h) ^ 0x1AE6D3C2;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        for (int i=0;i<n;i++){
            char c = s.charAt(n-1-i);
            // t depends only on p, seed and x, not on the character.
            int t = p - seed - (Integer.reverse(seed) ^ x);
            // Parses as h ^= (c + t) ^ rotateLeft(x, seed & 31) ^ t.
            h ^= c + t ^ Integer.rotateLeft(x, seed & 31) ^ t;
            // p and x do not change between the two rounds, so both add the same (p | x) ^ (p &
            // 0x117).
            for (int k=0;k<2;k++) h += (p | x) ^ p & 0x117;
            p += x - h;
            x = p - h;
        }
        return Integer.rotateLeft(p, 10) - x ^ h;
    }

    /**
     * Produces one long per element, for the first 32, and returns running totals. out[i] is the
     * sum of the per-element longs for positions 0..i, and long addition wraps on overflow. For
     * per-element values 5, 7 and -2 the output is 5, 12, 10.
     */
    public long[] accumulateLongs(int[] arr){
        int h = seed, s = Integer.reverseBytes(h) ^ 0x1AE6D452;
        int n = arr==null?0:Math.min(arr.length, 32); long[] out = new long[n]; long acc=0;
        for (int i=0;i<n;i++){
            int v = arr[i];
            int t = h ^ seed;
            int k = 2; int w;
            // k starts at 2 and the test decrements before comparing, so the body runs twice, for
            // k = 2 and then k = 1.
            do { w = t * s; t = ((w | k) ^ w & 0x12E) - (w - t); } while (--k > 0);
            h = t ^ s + s;
            for (int j=0;j<4;j++) w = (seed * s ^ (w & 0x263 ^ (w | s))) - Integer.rotateRight(h, s & 31);
            // s cancels, so y is the number of set bits in v, from 0 to 32.
            int y = s ^ (Integer.bitCount(v) ^ s);
            s = (w ^ y) - (y ^ h);
            int z = Integer.lowestOneBit(h) ^ w;
            // Packs two ints into a long, as the other long results do, and adds it into acc.
            acc += ((long) (Integer.rotateLeft(z, 3) ^ h ^ s) << 32) ^ (z & 0xffffffffL);
            out[i]=acc;
        }
        return out;
    }

    /**
     * Maps up to the first 32 bytes to bytes from a state seeded with init ^ seed. The state
     * carries across positions, and each output keeps only the low 8 bits.
     */
    public byte[] mixBytesKeyed(byte[] in, int init){
        int h = init ^ seed, p = Integer.reverseBytes(h) ^ 0x1AE6D29C;
        int n = in==null?0:Math.min(in.length, 32); byte[] out = new byte[n];
        for (int i=0;i<n;i++){
            int b = in[i];
            int t = h - (Integer.reverse(seed) ^ p);
            // Rounds run with k = 3, 2 and 1. Subtracting the negative constant adds 845918448.
            for (int k=3;k>0;k--){ if (Integer.rotateLeft(t, k & 31) <= k) t -= -845918448; else t ^= k; }
            // Parses as p += (t - b) ^ ((p | t) ^ (p & 0x337)).
            p += t - b ^ ((p | t) ^ p & 0x337);
            h = t ^ 0x1AE6D29C ^ (Integer.bitCount(seed) ^ p);
            // The rotated constant is the same at every position, and the cast keeps the low 8
            // bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(451334812, 3) ^ h ^ p);
        }
        return out;
    }

    /**
     * Folds the first 32 longs into p, q and r, then packs the result into one long. A null array
     * returns the mix of the starting values.
     */
    public long mixLongs(long[] arr){
        int p = seed, q = 451335334; int r = Integer.bitCount(p) ^ 0x1AE6D4A6;
        int n = arr==null?0:Math.min(arr.length, 32);
        for (int i=0;i<n;i++){
            long v = arr[i];
            // v ^ (v >>> 32) folds the two halves of the long, and the int cast keeps the low 32
            // bits of that fold. Values that differ only in their high half therefore still change
            // p.
            p ^= (q >>> (p & 31)) - (p + seed) ^ (int) (v ^ (v >>> 32));
            // Parses as r += ((r + r) ^ r) - rotateLeft(p, 1).
            r += (r + r ^ r) - (Integer.rotateLeft(p, 1));
            q = (r + seed) * 185;
        }
        int x = Integer.rotateLeft(q, 14);
        // High half from x ^ p ^ r, low half from q without sign extension.
        return ((long)((x ^ p) ^ r) << 32) ^ (q & 0xffffffffL);
    }

    /**
     * Re-keys each entry as prefix + key + a hex tag, in iteration order, with h and x carrying
     * state across entries. Values pass through String.valueOf, and a null map gives an empty map.
     */
    public Map<String,String> prefixHashedEntries(Map<String,String> in, String prefix){
        // s is the byte-reversed seed and is not changed inside the loop.
        int s = Integer.reverseBytes(seed); int h = 451335187; int x = s ^ 0x1AE6D413;
        Map<String,String> out = new LinkedHashMap<>(); if (in == null) return out; if (prefix == null) prefix = "";
        for (Map.Entry<String,String> e : in.entrySet()){
            String key = String.valueOf(e.getKey()); int kh = key.hashCode();
            // t restarts from seed ^ x for each entry, so it carries only what x kept from earlier
            // entries.
            int t = seed ^ x;
            // Parses as h -= kh + t + (h - x).
            h -= kh + t + (h - x);
            // h and x stay fixed during these three rounds, so t gains the same amount each time.
            for (int k=0;k<3;k++) t += (h + seed) * 793 + (Integer.reverse(seed) ^ x);
            x += seed ^ t ^ (h ^ seed);
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 24) + x ^ t), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, last one first, from init ^ seed.
     */
    public int hashStringWithSeed(String s, int init){
        int p = init ^ seed, q = 451335171; int r = Integer.reverse(p) ^ 0x1AE6D403;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        for (int i=0;i<n;i++){
            char c = s.charAt(n-1-i);
            // Parses as (q - (p >>> (q & 31))) ^ (p * c).
            int t = q - (p >>> (q & 31)) ^ p * c;
            // The loop body runs once.
            for (int k=0;k<1;k++) t = t + (p >>> (p & 31)) - (Integer.reverse(seed) ^ p ^ r + p);
            q = (seed + r) * 47 - (p << (t & 31));
            // Parses as (r ^ (p >>> (q & 31))) - (c ^ p).
            r = (r ^ p >>> (q & 31)) - (c ^ p);
        }
        return Integer.rotateLeft(q, 4) + r ^ p;
    }

    /**
     * Hashes up to 16 rows and 16 columns of m into a long, reading each row left to right and
     * skipping null rows.
     */
    public long mixMatrix(int[][] m){
        int s = seed, p = Integer.reverseBytes(s) ^ 0x1AE6D49B; int h = 451335323;
        int rows = m==null?0:Math.min(m.length, 16);
        for (int i=0;i<rows;i++){
            int[] row = m[i]; if (row==null) continue; int cols = Math.min(row.length, 16);
            for (int j=0;j<cols;j++){
                int v = m[i][j];
                p = s + p - Integer.rotateRight(p, p & 31);
                // The cell value enters p directly.
                p ^= v;
                int rot = Integer.rotateRight(s, seed & 31);
                rot = Integer.rotateRight(rot, v & 31) ^ v;
                for (int k=0;k<3;k++) rot = (rot + s) * 721 + (s ^ rot);
                int t = rot ^ rot * s;
                // t - s equals t only when s is 0, and s is not reassigned in this method, so all
                // four rounds take the same branch.
                for (int k=0;k<4;k++){ if (t - s == t) t ^= s * t ^ (p ^ t); else p += Integer.reverseBytes(s) ^ t; }
                h = t - (t - seed);
            }
        }
        // High half from rotateLeft(h, 30) ^ s ^ p, low half from h without sign extension.
        return ((long) (Integer.rotateLeft(h, 30) ^ s ^ p) << 32) ^ (h & 0xffffffffL);
    }
}
