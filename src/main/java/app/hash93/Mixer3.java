/*
 * Deterministic scrambling routines that turn ints, int pairs, int and byte arrays, doubles,
 * strings, string arrays and int matrices into mixed ints, packed longs, byte arrays, string
 * pieces, keyed counts, buckets or tallies. Most methods copy seed, and sometimes an argument,
 * into local h, mix and state variables, update them once per input element with wrapping int
 * arithmetic, and read their output from them; the single-value methods run a few fixed rounds
 * instead. No method assigns a field, so calls need no particular order, and repeated calls with
 * the same seed and arguments agree, except that hashInt also goes through IntHasher2. Null inputs
 * behave as empty, and generated list sizes are clamped to 0..64.
 */
package app.hash93;

import app.hash20.IntHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by a fixed seed. Inputs are truncated:
 * arrays to 32 elements, matrices to 16x16, strings to 64 characters and counts to 64.
 */
public final class Mixer3 {

    /**
     * Every routine reads this value when it starts and no method assigns it; because it is public
     * and mutable, assigning it between calls can change what later calls return.
     */
    public int seed = 900657;
    /**
     * Final, so it is set exactly once, in the constructor.
     */
    public final long key;

    public Mixer3() {
        key = 313450722L;
    }

    /**
     * Counts the first 32 entries of ids, keyed by trimmed text plus a lowercase hex suffix, with
     * null entries counted under the empty text. The LinkedHashMap keeps keys in the order they
     * first appear, and a repeated key raises its count instead of adding an entry.
     */
    public Map<String,Integer> countStrings(String[] ids) {
        int h = seed;
        // state is computed once from seed and not changed in the loop, so h and the suffix come
        // out the same for every element of one call; two entries share a key exactly when their
        // trimmed texts match.
        int state = Integer.reverse(h) ^ 0x12aee236;
        int len = (ids==null)?0:Math.min(ids.length,32);
        Map<String,Integer> cnt = new LinkedHashMap<>();
        for(int i=0;i<len;i++){
            String raw=ids[i];
            if(raw!=null) raw.hashCode();
            Integer.bitCount(h);
            for(int j=0;j<3;j++) {}
            h = state - 313451062;
            // Trimming makes " a " and "a" count under the same key.
            String safe = (raw==null)? "" : raw.trim();
            // Masking with 0x1f keeps the suffix value in 0..31, which prints as one or two hex
            // digits, "0" to "1f"; so "a" with suffix "1f" and "a1" with suffix "f" would both
            // give "a1f", and a key cannot be split back into text and suffix.
            String k = safe + Integer.toHexString((Integer.rotateLeft(313451062, 19) ^ h ^ state) & 0x1f);
            // getOrDefault supplies 0 on a first sighting, so the first occurrence stores 1.
            cnt.put(k, cnt.getOrDefault(k, 0)+1);
        }
        return cnt;
    }
    /**
     * Maps each of the first 32 values to one int. h carries over from one element to the next, so
     * an output depends on the earlier inputs as well, and reordering the input changes the later
     * outputs.
     */
    public int[] mixInts(int[] v) {
        int h = seed;
        int state = 0x12aee147 ^ Integer.reverseBytes(h);
        // A null array behaves like an empty one and gives a zero-length result; longer arrays are
        // cut to 32.
        int len = (v==null)?0:Math.min(v.length,32);
        int[] out = new int[len];
        for(int i=0;i<len;i++){
            int[] pair = new int[2];
            int code = v[i];
            int dbl = state + state;
            int mix = h + (dbl + code);
            // & binds tighter than ^, so this is (mix | dbl) XOR (mix & 0xd).
            pair[0] = (mix | dbl) ^ mix & 0xd;
            pair[1] = seed + mix;
            // Each shift count is p & 0x1f, in 0..31; >> is arithmetic, so a negative dbl fills
            // from the top with ones.
            for(int j=0;j<2;j++) { int p = pair[j]; mix += (dbl >> (p & 0x1f)) - (p + dbl); }
            h = mix + (seed ^ dbl) ^ (state - state ^ state - code) ^ code * state;
            out[i] = Integer.rotateLeft(dbl, 20) - state ^ h;
        }
        return out;
    }
    /**
     * Cuts the first 64 characters of t into consecutive pieces, closing a piece after a character
     * whenever bit 1 of the mixed value is clear. Joining the pieces in order gives back exactly
     * that prefix, and no piece is empty; null or empty t gives an empty list.
     */
    public List<String> splitChunks(String t) {
        int h = seed;
        int mix = 313451429;
        int state = Integer.reverseBytes(h) ^ 0x12aee3a5;
        int len = (t==null)?0:Math.min(t.length(),64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<len;i++){
            char c = t.charAt(i);
            state += Integer.rotateLeft(mix, h & 0x1f) + (h ^ mix);
            // Across the three passes mix is XORed with 0, 1 and 2, a net flip of its two low
            // bits, while state reads the in-between values.
            for(int j=0;j<3;j++) { state += seed + state + Integer.rotateRight(state, mix & 0x1f); mix ^= j; }
            for(int j=0;j<4;j++) mix ^= (Integer.reverse(h) ^ state) + (seed + mix);
            h = h - ((seed | state) ^ state & 0x35a ^ mix + h) - (state - mix) + state + (mix ^ state);
            cur.append(c);
            // + binds before ^, so the test reads ((rotated mix + state) ^ h) & 2, and a cut
            // happens when bit 1 of that value is 0.
            if(((Integer.rotateLeft(mix, 20) + state ^ h) & 2) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the trailing piece that no cut closed; the length check keeps an empty string out
        // when the last character already ended a piece.
        if(cur.length()>0) parts.add(cur.toString());
        return parts;
    }
    /**
     * Folds x, y and seed into one int. x enters both through mix and through its low five bits,
     * which pick the rotation and shift of the constant.
     */
    public int foldPair(int x, int y) {
        int mix = y ^ x ^ seed;
        Integer.bitCount(mix);
        int sh = x & 0x1f;
        int s2 = Integer.rotateRight(313450967, sh) - (Integer.lowestOneBit(313450967) ^ 0x12aee1d7);
        int m = mix - (0x12aee1d7 ^ x);
        // The comparison of (seed + m) * 761 with m uses wrapping int arithmetic; the branch
        // decides whether m is kept and s2 remixed, or m is replaced by s2 times the constant.
        if(((seed + m) * 761) == m) {
            int p = s2 - 313450967 * m;
            s2 = p + ((p ^ m) - (Integer.reverse(p) ^ p));
        } else {
            m = s2 * 313450967;
        }
        int acc = m + ((313450967 >>> sh) - ((x | m) ^ m & 0x16b));
        // Four passes: each either flips high bits of acc with the mask or, when (acc ^ s2) is 25
        // or less, which includes every negative value, folds acc into s2.
        for(int i=0;i<4;i++){ if((acc ^ s2) > 25) acc ^= 0xeb800000; else s2 += 313450967 + acc + Integer.rotateRight(s2, 23); }
        // By precedence this is rotateLeft(...) ^ acc ^ (s2 - (s2 << (s2 & 0x1f))).
        return Integer.rotateLeft(626901673, 9) ^ acc ^ s2 - (s2 << (s2 & 0x1f));
    }
    /**
     * Returns one long per input, up to 32. out[i] is the XOR of the packed words of elements
     * 0..i, so out[i] ^ out[i-1] recovers the word of element i.
     */
    public long[] hashToLongs(int[] v) {
        int h = seed;
        int mix = 313451439;
        int state = Integer.reverse(h) ^ 0x12aee3af;
        int len = (v==null)?0:Math.min(v.length,32);
        long[] out = new long[len];
        long acc=0L;
        for(int i=0;i<len;i++){
            int code = v[i];
            int sh = mix & 0x1f;
            int p = state + ((mix + code) * 95 + Integer.rotateRight(state, sh));
            state = p ^ ((p | h) ^ p & 0xe4) - (mix + h);
            // A signed comparison; when the rotated mix is at most state, mix is rebuilt from h
            // and state for this element.
            if(Integer.rotateRight(mix, sh) <= state) mix = (h + h) * 381 ^ (h ^ state); else h += state ^ state;
            int q = mix ^ ((state | code) ^ state & 0xce);
            for(int j=0;j<4;j++) state ^= (Integer.reverseBytes(state) ^ q) + (h - state);
            mix = q - (((q | state) ^ q & 0x16f) + (code + h));
            // Shift and cast bind before ^ and & before ^, so the high 32 bits come from the
            // rotated expression and the low 32 from mix. The 0xffffffffL mask zero-extends mix:
            // for a high word of 1 and mix = -1 the word is 0x00000001FFFFFFFF, while sign
            // extension would have flipped the high word to all ones.
            acc ^= (long) (Integer.rotateLeft(mix, 22) ^ h ^ state) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
    /**
     * Walks the first 64 characters of t from last to first, so each piece holds characters in
     * reverse order; for t = "abcdef" the pieces joined read "fedcba". Pieces are never empty.
     */
    public List<String> splitReversed(String t) {
        int h = seed;
        int mix = 313451368;
        int state = Integer.reverse(h) ^ 0x12aee368;
        int len = (t==null)?0:Math.min(t.length(),64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<len;i++){
            // len is already capped, so for a string longer than 64 the index counts down from 63
            // to 0 and the reversal covers the first 64 characters, not the tail.
            char c = t.charAt(len-1 - i);
            int p = state ^ mix + c + (h - h);
            mix = h ^ h;
            int q = p ^ (p - h ^ ((h | h) ^ h & 0xcc));
            // + binds before &, so sel is (h + mix) & 3, in 0..3.
            int sel = h + mix & 3;
            if(sel==0) h -= q - q;
            else if(sel==1) q += ((q | c) ^ q & 0x2e7) - ((seed | q) ^ q & 0x1a8);
            else if(sel==2) h += Integer.rotateLeft(q, c & 0x1f);
            else if(sel==3) h += (q | mix) ^ q & 0x232;
            else q += (mix + q) * 311;
            state = q ^ (mix << (q & 0x1f)) + ((q | mix) ^ q & 0x2bd);
            cur.append(c);
            // Mask 3 tests the two low bits, so a cut needs both to be clear.
            if(((Integer.rotateLeft(mix, 14) + state ^ h) & 3) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if(cur.length()>0) parts.add(cur.toString());
        return parts;
    }
    /**
     * Forward split of the 64-character prefix; a piece ends after a character when bits 1 and 2
     * of the mixed value are both zero. Rejoining the pieces gives the prefix back.
     */
    public List<String> splitByRotation(String t) {
        int h = seed;
        int mix = 313451326;
        int state = Integer.reverse(h) ^ 0x12aee33e;
        int len = (t==null)?0:Math.min(t.length(),64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<len;i++){
            char c = t.charAt(i);
            int p;
            // (state - h) != state holds exactly when h is nonzero, because in wrapping arithmetic
            // only subtracting 0 leaves state unchanged.
            if((state - h) != state) { int base = h + (mix + h); p = base ^ Integer.reverseBytes(base) ^ ((base | base) ^ base & 0x2c9); }
            else { int base = mix + mix; p = h - (base * 99 + base); }
            mix = mix + (p + p) + (state - seed - ((p | c) ^ p & 0x1ce));
            int q = p - ((p | mix) ^ p & 0xd0);
            Integer.highestOneBit(c);
            for(int j=0;j<4;j++){ int r = mix * q; mix = r ^ r; }
            // state * c multiplies by the char's UTF-16 code as an int.
            h = q + (Integer.rotateRight(q, seed & 0x1f) ^ state * c);
            cur.append(c);
            if(((Integer.rotateLeft(mix, 1) + state ^ h) & 6) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if(cur.length()>0) parts.add(cur.toString());
        return parts;
    }
    /**
     * Like hashToLongs but accumulates by subtraction: out[i] is 0 minus the packed words of
     * elements 0..i in wrapping long arithmetic, so out[i-1] - out[i] recovers the word of element
     * i.
     */
    public long[] hashToLongsAlt(int[] v) {
        int h = seed;
        int mix = 313451528;
        int state = Integer.reverse(h) ^ 0x12aee408;
        int len = (v==null)?0:Math.min(v.length,32);
        long[] out = new long[len];
        long acc=0L;
        for(int i=0;i<len;i++){
            int[] terms = new int[3];
            int code = v[i];
            mix = mix ^ h - h ^ ((h + code) * 817 ^ ((h | h) ^ h & 0x380));
            // The three terms are folded into state on the next line, in index order.
            terms[0] = (state + code) * 799; terms[1] = mix - code; terms[2] = Integer.lowestOneBit(mix) ^ h;
            for(int j=0;j<3;j++) state -= h - terms[j];
            int rounds = 1;
            // The body runs once, and because of the post-decrement rounds is already 0 inside it.
            while(rounds-- > 0) { state -= (seed | h) ^ h & 0x228; mix -= state * rounds; }
            state ^= Integer.rotateRight(mix, code & 0x1f);
            // Same packing as hashToLongs: the high word is (rotated mix + state) ^ h and the low
            // word is mix zero-extended.
            acc -= (long) (Integer.rotateLeft(mix, 2) + state ^ h) << 32 ^ mix & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
    /**
     * Produces min(length, 32) bytes from a chain started from salt ^ seed; each byte is the low 8
     * bits of the last mixed int for that position, and null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] v, int salt) {
        int h = salt ^ seed;
        int mix = 313451483;
        int state = Integer.bitCount(h) ^ 0x12aee3db;
        int len = (v==null)?0:Math.min(v.length,32);
        byte[] out = new byte[len];
        for(int i=0;i<len;i++){
            byte code = v[i];
            int p = mix + (h + mix);
            // The product wraps, so a large h can turn it negative and select the else branch.
            if((h + h) * 507 > 25) { h -= (seed | state) ^ state & 0xf2; state += h - p; } else { h ^= (h + state) * 403; }
            int q = p - (state + h) * 441;
            mix = q ^ q - h;
            // The (byte) cast keeps bits 0..7, mapping any int into -128..127.
            out[i] = (byte)(Integer.rotateLeft(mix, 5) + state ^ h);
        }
        return out;
    }
    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1 when none matches or arr is null or empty; a later match overwrites an earlier one.
     */
    public int findIndex(int[] arr, int target) {
        // target seeds h, so one array yields different mixed values for different targets.
        int h = seed ^ target;
        Integer.reverse(h);
        int len = (arr==null)?0:Math.min(arr.length,32);
        int mix = 313451248;
        int bestIdx = -1;
        for(int i=0;i<len;i++){
            int p = arr[i] + mix + (h - mix);
            mix ^= mix + mix;
            int q = p - (mix - seed + (mix >>> (p & 0x1f)));
            for(int k=0;k<3;k++) { h += q * mix; mix += mix ^ q ^ h - mix; }
            int rot = Integer.rotateRight(mix, q & 0x1f);
            int f = rot - (Integer.lowestOneBit(mix) ^ rot);
            // - binds before ^, so h is compared as h ^ (rotateLeft(mix, 19) - f).
            if((h ^ Integer.rotateLeft(mix, 19) - f) == target) bestIdx = i;
        }
        return bestIdx;
    }
    /**
     * Same contract as findIndex with its own chain: the last matching index among the first 32
     * elements, else -1.
     */
    public int findLastIndex(int[] arr, int target) {
        int h = seed ^ target;
        int mix = 313450992;
        int state = Integer.reverseBytes(h) ^ 0x12aee1f0;
        int len = (arr==null)?0:Math.min(arr.length,32);
        int bestIdx = -1;
        for(int i=0;i<len;i++){
            int code = arr[i];
            // Two passes per element; each either reseeds state from h and the element or, when
            // state * seed falls below state in signed wrapping arithmetic, lowers mix.
            for(int k=0;k<2;k++) if(state * seed >= state) state = (h + code) * 905 ^ seed * h; else mix -= (state << (state & 0x1f)) + (state - mix);
            state = state & 0x330 ^ (state | h);
            mix ^= state - mix;
            int p = h - Integer.rotateLeft(mix, seed & 0x1f);
            h = p ^ ((code | mix) ^ mix & 0xb3) + (p - mix);
            if((Integer.rotateLeft(mix, 19) ^ h ^ state) == target) bestIdx = i;
        }
        return bestIdx;
    }
    /**
     * Forward split of the 64-character prefix that cuts after a character when bit 2 of the mixed
     * value is 0; pieces are never empty and rejoin to the prefix.
     */
    public List<String> splitWithMask(String t) {
        int h = seed;
        int mix = 313451617;
        int state = Integer.reverse(h) ^ 0x12aee461;
        int len = (t==null)?0:Math.min(t.length(),64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<len;i++){
            char c = t.charAt(i);
            for(int j=0;j<3;j++){ mix += (Integer.highestOneBit(mix) ^ h) + (h + mix); h ^= (Integer.reverseBytes(mix) ^ h) - ((h | h) ^ h & 0x18d); }
            int base = state - state;
            h ^= (base + mix) * 211 + (Integer.highestOneBit(h) ^ base);
            int p = base - ((Integer.bitCount(mix) ^ base) - (h ^ h));
            // & binds before ^, so (mix & 0x5b) ^ mix equals mix with the bits of 0x5b cleared,
            // and that is compared with 15.
            if((mix & 0x5b ^ mix) != 15) state = p + (Integer.lowestOneBit(h) ^ h ^ Integer.rotateLeft(h, mix & 0x1f));
            else state = p - (seed ^ mix ^ mix);
            mix ^= Integer.rotateRight(h, state & 0x1f);
            cur.append(c);
            if(((Integer.rotateLeft(mix, 24) ^ h ^ state) & 4) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if(cur.length()>0) parts.add(cur.toString());
        return parts;
    }
    /**
     * Reads the 64-character prefix back to front like splitReversed, with its own chain and a cut
     * when bits 1 and 2 of the mixed value are clear; the pieces joined give the prefix reversed.
     */
    public List<String> splitMirrored(String t) {
        int h = seed;
        int mix = 313450933;
        int state = Integer.reverseBytes(h) ^ 0x12aee1b5;
        int len = (t==null)?0:Math.min(t.length(),64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<len;i++){
            char c = t.charAt(len-1-i);
            int p = h + (h + state);
            // sel is in 0..3 and is taken from p and state before either changes for this element.
            int sel = (p ^ state) & 3;
            if(sel==0) state += p - c + (state + state) * 467;
            else if(sel==1) p += Integer.rotateLeft(p, c & 0x1f) - ((mix | state) ^ mix & 0xb4);
            else if(sel==2) p ^= (state >> (seed & 0x1f)) - Integer.rotateRight(mix, state & 0x1f);
            else if(sel==3) state -= Integer.rotateLeft(mix, mix & 0x1f) - state * state;
            else state ^= (mix + mix) * 769;
            // Three passes: each adds a multiple of mix to state, then folds p and the pass number
            // into mix, so later passes see the updated mix.
            for(int j=0;j<3;j++){ state += (mix + mix) * 823; mix ^= (p + j) * 841 + (p >>> (seed & 0x1f)); }
            h = p - ((p | mix) ^ p & 0x80);
            int q = mix + (state - mix);
            mix = q - (((q | q) ^ q & 0x38c) + (state - state));
            cur.append(c);
            if(((Integer.rotateLeft(mix, 7) + state ^ h) & 6) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if(cur.length()>0) parts.add(cur.toString());
        return parts;
    }
    /**
     * Running XOR of packed longs as in hashToLongs, with each element branching on whether
     * (highestOneBit(seed) ^ q) is below the element in a signed comparison.
     */
    public long[] accumulateLongs(int[] v) {
        int h = seed;
        int mix = 0x12aee163 ^ Integer.reverseBytes(h);
        int len = (v==null)?0:Math.min(v.length,32);
        long[] out = new long[len];
        long acc=0L;
        for(int i=0;i<len;i++){
            int code = v[i];
            int p = h ^ (h + seed) * 553;
            int q = (mix ^ seed) - (mix + seed) * 729 - (p + p + (mix - mix));
            int r = p + (q ^ code);
            if((Integer.highestOneBit(seed) ^ q) < code) {
                // Here q - r - (q + r) is -2r, so this adds 2r to mix in wrapping arithmetic.
                mix -= q - r - (q + r);
                h = r + (Integer.reverseBytes(r) ^ r ^ ((r | r) ^ r & 0x3c2));
            } else {
                h = mix * code + (r ^ Integer.reverseBytes(r));
            }
            int u = q + (((code | h) ^ h & 0x9e) - mix * h);
            // High word from the rotated u minus mix, XOR h; low word is u zero-extended by the
            // mask.
            acc ^= (long) (Integer.rotateLeft(u, 10) - mix ^ h) << 32 ^ u & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
    /**
     * Generates n packed longs where n is seed0 clamped to 0..64: a negative seed0 gives an empty
     * list and 100 gives 64. seed0 also seeds h, so the count and the values change together.
     */
    public List<Long> generateLongs(int seed0) {
        int h = seed ^ seed0;
        int mix = 313450827;
        int state = Integer.reverseBytes(h) ^ 0x12aee14b;
        List<Long> values = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed0));
        for(int i=0;i<n;i++){
            int cand = state + ((Integer.reverse(state) ^ h) - mix * i);
            if(mix >> (h & 0x1f) == cand) h -= mix - (mix + mix) - i ^ (Integer.highestOneBit(h) ^ h);
            int p = cand + ((h | seed) ^ h & 0x3c4);
            h ^= p + p ^ p - h;
            int q = p - (h ^ p);
            state = q ^ q * h + (h + seed);
            mix = Integer.rotateRight(state, seed & 0x1f);
            // Long.valueOf boxes each packed value; the high word is rotated mix ^ h ^ state and
            // the low word is mix zero-extended.
            values.add(Long.valueOf((long) (Integer.rotateLeft(mix, 20) ^ h ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return values;
    }
    /**
     * Keyed counter over the first 32 entries: trimmed text plus a hex suffix in 0..1f, counts in
     * first-seen order. The suffix is recomputed per element from that string's hashCode and from
     * h and mix carried over from earlier elements, so a key depends on the earlier entries as
     * well as the text.
     */
    public Map<String,Integer> countKeysHashed(String[] ids) {
        int h = seed;
        int mix = Integer.reverse(h) ^ 0x12aee1dd;
        int len = (ids==null)?0:Math.min(ids.length,32);
        Map<String,Integer> cnt = new LinkedHashMap<>();
        for(int i=0;i<len;i++){
            // A null entry hashes as 0 and is keyed as the empty text.
            String raw=ids[i]; int lHash=(raw==null)?0:raw.hashCode();
            // Four passes; the >> shifts are arithmetic and take only the low five bits of h and
            // mix as counts.
            for(int j=0;j<4;j++) { h = h >> (h & 0x1f) ^ mix >> (mix & 0x1f); mix = Integer.reverse(mix) ^ h ^ Integer.rotateRight(h, seed & 0x1f); }
            int m3a = Integer.highestOneBit(lHash) ^ mix;
            h ^= mix ^ Integer.highestOneBit(313450973) ^ m3a;
            int p = h - 313450973 + h * lHash;
            if(((h | 0x12aee1dd) ^ h & 0x52) == h) p -= lHash * p ^ p + 313450973;
            mix = p + 313450973 - (313450973 >> (seed & 0x1f));
            String safe = (raw==null)? "" : raw.trim();
            String k = safe + Integer.toHexString((Integer.rotateLeft(313450973, 5) ^ h ^ mix) & 0x1f);
            cnt.put(k, cnt.getOrDefault(k, 0)+1);
        }
        return cnt;
    }
    /**
     * Digests at most 16 rows by 16 columns into one long. Null rows are skipped without touching
     * the chain, rows may differ in length, and a null or empty matrix returns the packed initial
     * h, mix and state.
     */
    public long digestMatrix(int[][] M) {
        int h = seed;
        int mix = 313451692;
        int state = Integer.reverse(h) ^ 0x12aee4ac;
        int rows = (M==null)?0:Math.min(M.length,16);
        for(int r=0;r<rows;r++){
            int[] row = M[r]; if(row==null) continue;
            int cols = Math.min(row.length,16);
            for(int c2=0;c2<cols;c2++){
                // M[r] is the same array as row, so this reads the current cell.
                int code = M[r][c2];
                Integer.rotateRight(state, h & 0x1f);
                for(int j=0;j<3;j++) h += mix - seed - (Integer.bitCount(mix) ^ h);
                int p = state + (seed + h);
                state = p ^ (p ^ h) ^ mix + code + (code ^ h);
                // Four passes; j & 0x1f is just j here, so state is shifted left by 0 to 3 before
                // the signed comparison with mix.
                for(int j=0;j<4;j++) { if(state << (j & 0x1f) < mix) h ^= state << (h & 0x1f); else mix -= seed; }
            }
        }
        // Packs the final chain: high word rotated mix ^ h ^ state, low word mix zero-extended.
        return (long) (Integer.rotateLeft(mix, 27) ^ h ^ state) << 32 ^ mix & 0xffffffffL;
    }
    /**
     * Keyed counter with trimmed text plus a hex suffix in 0..1f, counts in first-seen order; the
     * string's hashCode enters the chain only on the sel 3 branch.
     */
    public Map<String,Integer> countKeysExtra(String[] ids) {
        int h = seed;
        int mix = 313450765;
        int state = Integer.reverse(h) ^ 0x12aee10d;
        int len = (ids==null)?0:Math.min(ids.length,32);
        Map<String,Integer> cnt = new LinkedHashMap<>();
        for(int i=0;i<len;i++){
            String raw=ids[i]; int lHash=(raw==null)?0:raw.hashCode();
            int p = mix - (mix + h + Integer.rotateRight(h, h & 0x1f));
            h += h * p;
            mix = (p + h) * 683 + (h - state);
            // * binds before &, so sel is ((state + seed) * 419) & 3, in 0..3, and the final else
            // handles sel 3.
            int sel = (state + seed) * 419 & 3;
            if(sel==0) h ^= state ^ state;
            else if(sel==1) h += seed * state;
            else if(sel==2) h ^= (seed + mix) * 669;
            else state -= lHash ^ state;
            for(int j=0;j<4;j++) { if((mix ^ h) <= mix) mix = state << (seed & 0x1f); else h -= state - mix; }
            String safe = (raw==null)? "" : raw.trim();
            String k = safe + Integer.toHexString((Integer.rotateLeft(mix, 16) - state ^ h) & 0x1f);
            cnt.put(k, cnt.getOrDefault(k, 0)+1);
        }
        return cnt;
    }
    /**
     * Returns the last index among the first 32 elements whose chained value matches target, or -1
     * for null, empty or no match; the chain starts from seed ^ target and its bit count.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int h = seed ^ target;
        int mix = 313450921;
        int state = Integer.bitCount(h) ^ 0x12aee1a9;
        int len = (arr==null)?0:Math.min(arr.length,32);
        int bestIdx = -1;
        for(int i=0;i<len;i++){
            int v = arr[i];
            int p = state - (Integer.rotateLeft(mix, state & 0x1f) ^ state * mix);
            // Three passes squaring h with wrapping multiplication, each folding p and mix back
            // in.
            for(int k=0;k<3;k++) { int q = h - (h * h ^ ((seed | p) ^ p & 0x244)); h = q ^ (mix ^ p ^ q * mix); }
            state = p - (Integer.lowestOneBit(h) ^ mix);
            h = h * state + (mix ^ state);
            mix += seed + state;
            if((Integer.rotateLeft(mix, 2) ^ h ^ state) == target) bestIdx = i;
        }
        return bestIdx;
    }
    /**
     * Combines x, y and seed into one int through a fixed four-pass loop.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int mix = 313451663;
        int state = Integer.bitCount(h) ^ 0x12aee48f;
        // << binds tighter than ^, so this is h ^ (constant << (x & 0x1f)).
        int p = h ^ 313451663 << (x & 0x1f);
        int s2 = state ^ state + state + (state - seed);
        int acc = p - ((x | 0x12aee48f) ^ 0x87 ^ (p + x) * 825);
        int rounds = 4;
        // The do-while runs four times with rounds 4, 3, 2, 1, and rounds is added into acc on
        // each pass.
        do { mix += acc ^ acc; acc += s2 ^ mix ^ acc + rounds; } while(--rounds > 0);
        return Integer.rotateLeft(mix, 18) - s2 ^ acc;
    }
    /**
     * Scales each of the first 32 values by a factor in 1..128 over |state| + 1. Both are
     * positive, so each output keeps its input's sign, zero stays zero, NaN stays NaN, infinities
     * stay infinite, and |out| is at most 128 times |in|.
     */
    public double[] scaleDoubles(double[] v) {
        int h = seed;
        int mix = 313450834;
        int state = Integer.bitCount(h) ^ 0x12aee152;
        int len = (v==null)?0:Math.min(v.length,32);
        double[] out = new double[len];
        for(int i=0;i<len;i++){
            // The int cast keeps the low 32 bits of the IEEE 754 bit pattern, the low part of the
            // mantissa.
            int code = (int) Double.doubleToLongBits(v[i]);
            if((Integer.reverse(h) ^ h) > 3) mix ^= state - code;
            else h -= (h | h) ^ h & 0x1a2 ^ state - seed;
            int sh = code & 0x1f;
            // Unsigned shift by code & 0x1f; a count of 0 leaves h unchanged.
            h >>>= sh;
            int p = (mix ^ code) - (state >> (state & 0x1f));
            mix = p + (Integer.rotateLeft(h, sh) ^ state * p);
            state ^= Integer.rotateLeft(state, h & 0x1f);
            // state is cast to double before Math.abs: for Integer.MIN_VALUE an int abs would stay
            // negative, while the double gives 2147483648.0, keeping the divisor at least 1.
            // Example: a masked value of 5 and state -3 give v * 6 / 4, that is 1.5 v.
            out[i] = v[i] * (((Integer.rotateLeft(mix, 31) - state ^ h) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }
    /**
     * Passes x through hashBits on a fresh IntHasher2, then mixes that result with seed into one
     * int.
     */
    public int hashInt(int x) {
        int hashed = new IntHasher2().hashBits(x);
        int h1 = seed ^ hashed;
        int state = (Integer.reverse(h1) ^ 0x12aee313) + (0x12aee313 ^ Integer.bitCount(h1));
        // & binds before ^, so this is (state | hashed) ^ (state & 3).
        int m3 = (state | hashed) ^ state & 3;
        // - binds before &, so sel is (h1 - seed) & 3, in 0..3.
        int sel = h1 - seed & 3;
        if(sel==0) m3 ^= (seed ^ m3) + (h1 ^ state);
        else if(sel==1) h1 *= hashed;
        else if(sel==2) h1 -= Integer.rotateLeft(h1, m3 & 0x1f) - (state + m3) * 419;
        else if(sel==3) { int zero = h1 - h1; m3 = zero + zero; }
        else h1 ^= m3 << (h1 & 0x1f);
        int p = state + (((m3 | h1) ^ m3 & 0x92) + (h1 + m3) * 837);
        int q;
        if((p + seed) * 381 <= m3) { q = (p + hashed) * 197; m3 ^= (h1 + q) * 597 ^ seed * h1; }
        else { q = p ^ ((hashed | p) ^ p & 0xb2); }
        return Integer.rotateLeft(m3, 24) ^ h1 ^ q;
    }
    /**
     * Takes the gcd of two positive longs derived from |x| and |y| and XORs it with a mixed int.
     */
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int state = Integer.reverse(h) ^ 0x12aee218;
        Integer.rotateRight(313451032, seed & 0x1f);
        for(int j=0;j<4;j++) state = (state + state) * 951;
        int p0 = state - (state + state) * 335;
        int aScaled = (h - (Integer.bitCount(x) ^ p0) + 313451032) * 129;
        int bScaled = 313451032 + 313451032 * x;
        for(int i=0;i<2;i++) { if(aScaled - aScaled < bScaled) aScaled -= aScaled - bScaled ^ aScaled + bScaled; else aScaled += Integer.rotateLeft(p0, bScaled & 0x1f); }
        // Widening to long before Math.abs avoids the int overflow at Integer.MIN_VALUE, where
        // -2147483648 becomes 2147483648. Adding (aScaled & 0xff) + 1 adds 1..256, so ua is at
        // least 1, and ub likewise.
        long ua = Math.abs((long)x) + (aScaled & 0xff) + 1L;
        long ub = Math.abs((long)y) + (bScaled & 0xff) + 1L;
        // Trace of the loop below for ua = 12, ub = 18: (12, 18) to (18, 12) to (12, 6) to (6, 0),
        // leaving ua = 6; starting with the smaller value just costs one swapping step.
        long tmp;
        // Euclid's algorithm: ua ends up as gcd(ua, ub)
        while(ub != 0){ tmp = ua % ub; ua = ub; ub = tmp; }
        // The int expression is sign-extended to long before the XOR, so a negative value flips
        // all upper 32 bits of the gcd.
        return ua ^ (aScaled ^ Integer.rotateLeft(bScaled, 13) - p0);
    }
    /**
     * Same output formula as scaleDoubles, a factor in 1..128 over |state| + 1, so signs, zeros
     * and NaN carry through and |out| is at most 128 times |in|.
     */
    public double[] normalizeDoubles(double[] v) {
        int h = seed;
        int mix = 313451604;
        int state = Integer.reverseBytes(h) ^ 0x12aee454;
        int len = (v==null)?0:Math.min(v.length,32);
        double[] out = new double[len];
        for(int i=0;i<len;i++){
            Double.doubleToLongBits(v[i]);
            mix ^= seed * mix;
            // mix * mix wraps in int arithmetic, so state can move by any amount.
            state -= mix * mix;
            h ^= h ^ state ^ Integer.rotateLeft(mix, state & 0x1f);
            Integer.rotateRight(mix, h & 0x1f);
            for(int j=0;j<4;j++) state ^= mix * h - (state + h);
            out[i] = v[i] * (((Integer.rotateLeft(mix, 26) - state ^ h) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }
    /**
     * Mixes one int with seed. When h is above a fixed threshold in signed comparison, h and mix
     * are rebuilt; otherwise only state changes.
     */
    public int mixSingle(int x) {
        int h = seed ^ x;
        int mix = 313450895;
        int state = Integer.reverse(h) ^ 0x12aee18f;
        if((Integer.lowestOneBit(313450895) ^ 0x12aee18f) < h) {
            h = (h + state) * 691 + Integer.rotateRight(h, h & 0x1f);
            mix = 313450895 + state * state;
        } else {
            state ^= (Integer.reverse(h) ^ 0x12aee18f) + (seed ^ state);
        }
        int sh = h & 0x1f;
        int h1 = mix + (h + h - (state << sh));
        int s1 = state - ((h | h) ^ h & 0x43);
        // Two passes; & 0x1f keeps the arithmetic shift count in 0..31.
        for(int i=0;i<2;i++) s1 = s1 + ((h1 >> (s1 & 0x1f)) - (Integer.lowestOneBit(x) ^ h1)) ^ (h + h1) * 731;
        return Integer.rotateLeft(h1 - (h * h + Integer.rotateRight(h, sh)), 9) ^ h ^ s1;
    }
    /**
     * Returns min(length, 32) bytes from a chain started from salt ^ seed; null input gives an
     * empty array.
     */
    public byte[] xorBytes(byte[] v, int salt) {
        int mix = 313451398;
        int state = Integer.reverseBytes(salt ^ seed) ^ 0x12aee386;
        int len = (v==null)?0:Math.min(v.length,32);
        byte[] out = new byte[len];
        for(int i=0;i<len;i++){
            byte code = v[i];
            int rot = Integer.rotateLeft(mix, state & 0x1f);
            int rounds = 2;
            // Two passes with rounds 2 then 1; Integer.reverse(rounds) moves the round number's
            // bits to the top of the word.
            do { state ^= state * state; mix -= (state + state) * 51 - (Integer.reverse(rounds) ^ state); } while(--rounds > 0);
            state ^= mix ^ rot;
            for(int j=0;j<4;j++) { state += mix ^ state; rot += mix; }
            // Keeps the low 8 bits; >>> shifts in zeros, so the shifted mix carries no sign bits.
            out[i] = (byte)(rot + (mix >>> (state & 0x1f)) ^ Integer.rotateLeft(mix, 4) ^ state);
        }
        return out;
    }
    /**
     * Keyed counter over trimmed texts with a hex suffix in 0..1f; each element runs two guarded
     * rounds, then folds its hashCode into mix and state.
     */
    public Map<String,Integer> countTokens(String[] ids) {
        int h = seed;
        int mix = 313450989;
        int state = Integer.reverseBytes(h) ^ 0x12aee1ed;
        int len = (ids==null)?0:Math.min(ids.length,32);
        Map<String,Integer> cnt = new LinkedHashMap<>();
        for(int i=0;i<len;i++){
            String raw=ids[i]; int lHash=(raw==null)?0:raw.hashCode();
            int rounds = 2;
            // Post-decrement: the body runs with rounds 1, then 0.
            while(rounds-- > 0) {
                // With rounds 1 the test holds when state is negative or exactly 1; with rounds 0
                // it reduces to state < 0.
                if((state ^ rounds) < rounds) h += state + seed + (seed + mix) * 353;
                else state ^= (h | h) ^ h & 0x172;
            }
            int tt = (mix + lHash) * 539;
            int m3 = tt ^ (tt + tt) * 381 + (mix >> (mix & 0x1f));
            mix = (mix ^ h * h) - (lHash + m3);
            state = m3 + (mix + m3 ^ mix + mix);
            String safe = (raw==null)? "" : raw.trim();
            String k = safe + Integer.toHexString((Integer.rotateLeft(mix, 13) + state ^ h) & 0x1f);
            cnt.put(k, cnt.getOrDefault(k, 0)+1);
        }
        return cnt;
    }
    /**
     * Groups the first 32 values into buckets 0..12 by a mixed hash; buckets appear in first-use
     * order and each stores val ^ state rather than the raw value.
     */
    public Map<Integer,List<Integer>> bucketByMod(int[] v) {
        int h = seed;
        int mix = 313451230;
        int state = Integer.reverseBytes(h) ^ 0x12aee2de;
        int len = (v==null)?0:Math.min(v.length,32);
        Map<Integer,List<Integer>> m = new LinkedHashMap<>();
        for(int i=0;i<len;i++){
            int val=v[i];
            int p = state - (state + h) * 899;
            mix ^= mix + val;
            for(int j=0;j<2;j++){ p ^= h - h; h ^= (Integer.lowestOneBit(p) ^ h) + (p - p); }
            state = mix ^ val;
            // Clearing the sign bit before % 13 keeps r non-negative, because in Java a negative
            // dividend gives a negative remainder.
            int r=((Integer.rotateLeft(mix, 4) + state ^ h) & 0x7fffffff)%13;
            // computeIfAbsent creates a bucket list on first use and appends afterward, so values
            // keep input order within a bucket.
            m.computeIfAbsent(r, kk -> new ArrayList<>()).add(val ^ state);
        }
        return m;
    }
    /**
     * Produces n packed longs, with n being seed0 clamped to 0..64, chaining h, mix and state
     * across iterations.
     */
    public List<Long> expandLongs(int seed0) {
        int h = seed ^ seed0;
        int mix = 313451307;
        int state = Integer.reverse(h) ^ 0x12aee32b;
        List<Long> values = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed0));
        for(int i=0;i<n;i++){
            int p = h - (h << (mix & 0x1f));
            state -= (Integer.reverse(p) ^ p) - (mix + state);
            for(int j=0;j<2;j++){ state ^= seed * state - p * p; mix -= Integer.reverseBytes(mix) ^ p ^ (state + j) * 605; }
            h = p ^ (Integer.rotateRight(state, p & 0x1f) ^ state >>> (mix & 0x1f));
            // High word rotated mix ^ h ^ state; low word mix zero-extended.
            values.add(Long.valueOf((long) (Integer.rotateLeft(mix, 17) ^ h ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return values;
    }
    /**
     * Produces n longs, with n being seed0 clamped to 0..64; the low word is the same masked
     * constant for every value, so only the high 32 bits vary.
     */
    public List<Long> expandLongsPair(int seed0) {
        int h = seed ^ seed0;
        int state = Integer.reverseBytes(h) ^ 0x12aee45f;
        List<Long> values = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed0));
        for(int i=0;i<n;i++){
            // j counts down while i counts up; for n = 3, j is 2, 1, 0.
            int j = (n - 1) - i;
            // + binds before &, so the shift count is (state + rotated h) & 0x1f, and >> is
            // arithmetic.
            int p = h >> (state + Integer.rotateLeft(h, seed & 0x1f) & 0x1f);
            for(int k=0;k<2;k++) {}
            // h is reset from the constant and j on each iteration, so the previous h reaches this
            // step only through p and state.
            h = 313451615 - j;
            state = p - (Integer.rotateLeft(h, p & 0x1f) ^ (Integer.reverseBytes(313451615) ^ p));
            for(int k=0;k<2;k++){ if(((h | seed) ^ h & 0x129) < 15) h = h ^ state ^ (seed ^ state); else state += h << (h & 0x1f); }
            values.add(Long.valueOf((long) (Integer.rotateLeft(313451615, 3) ^ h ^ state) << 32 ^ 313451615 & 0xffffffffL));
        }
        return values;
    }
    /**
     * Digests at most 16 by 16 cells into one long with its own chain; null rows are skipped and a
     * null or empty matrix returns the packed initial values.
     */
    public long digestMatrixLong(int[][] M) {
        int h = seed;
        int mix = 313451073;
        int state = Integer.bitCount(h) ^ 0x12aee241;
        int rows = (M==null)?0:Math.min(M.length,16);
        for(int r=0;r<rows;r++){
            int[] row = M[r]; if(row==null) continue;
            int cols = Math.min(row.length,16);
            for(int c2=0;c2<cols;c2++){
                int code = M[r][c2];
                int z = h + (h ^ code);
                mix = (z + code) * 257;
                int rot = Integer.rotateLeft(state, seed & 0x1f);
                h = z ^ (Integer.rotateLeft(z, code & 0x1f) ^ rot);
                // state * state < 12 is a signed wrapping comparison, checked in each of the two
                // passes.
                for(int i=0;i<2;i++) { if(state * state < 12) h += state + mix; else mix += state - h - mix * h; }
            }
        }
        return (long) (Integer.rotateLeft(mix, 27) ^ h ^ state) << 32 ^ mix & 0xffffffffL;
    }
    /**
     * Mixes one int with seed through three guarded rounds and a final fold.
     */
    public int mixRounds(int x) {
        int h = seed ^ x;
        int state = Integer.bitCount(h) ^ 0x12aee490;
        int s2 = 313451664;
        int rounds = 3;
        // The do-while runs with rounds 3, 2, 1, for which highestOneBit gives 2, 2, 1.
        do { if((state + h) * 239 >= s2) state += state >>> (state & 0x1f); else s2 -= Integer.highestOneBit(rounds) ^ h; } while(--rounds > 0);
        // Precedence gives (s2 + h) ^ (state - seed).
        int p = s2 + h ^ state - seed;
        int q = h + ((p >>> (seed & 0x1f)) + (state ^ state));
        int r = Integer.bitCount(x) ^ q ^ p;
        return Integer.rotateLeft(r - ((r ^ r) - state * r), 25) - state ^ q;
    }
    /**
     * Hashes a string together with seed0 into one int; the loop runs once per character of the
     * first 64, and a null or empty t returns the value formed from the initial h, mix and state.
     */
    public int hashStringSeeded(String t, int seed0) {
        int h = seed0 ^ seed;
        int mix = 313450788;
        int state = Integer.reverse(h) ^ 0x12aee124;
        int len = (t==null)?0:Math.min(t.length(),64);
        for(int i=0;i<len;i++){
            t.charAt(len-1-i);
            Integer.rotateRight(state, mix & 0x1f);
            for(int j=0;j<2;j++) mix = h >>> (state & 0x1f);
            // >> is arithmetic, and the shift count is the low five bits of seed.
            h -= h >> (seed & 0x1f) ^ (h ^ seed);
            int p = (mix + seed) * 305 + (mix << (seed & 0x1f)) * h;
            mix += p << (seed & 0x1f);
            state = p - (seed + p);
        }
        return Integer.rotateLeft(mix, 1) - state ^ h;
    }
    /**
     * Keyed counter over trimmed texts with a hex suffix in 0..1f; a four-way switch and a guarded
     * update run before the string's hashCode is folded in.
     */
    public Map<String,Integer> countKeysMixed(String[] ids) {
        int h = seed;
        int mix = 313450950;
        int state = Integer.reverse(h) ^ 0x12aee1c6;
        int len = (ids==null)?0:Math.min(ids.length,32);
        Map<String,Integer> cnt = new LinkedHashMap<>();
        for(int i=0;i<len;i++){
            String raw=ids[i]; int lHash=(raw==null)?0:raw.hashCode();
            // * binds before &, so sel is ((h + state) * 901) & 3, in 0..3.
            int sel = (h + state) * 901 & 3;
            if(sel==0) mix = (h << (state & 0x1f)) + (Integer.bitCount(h) ^ state);
            else if(sel==1) state ^= mix + lHash + (h + h) * 993;
            else if(sel==2) h = h - mix ^ (mix + mix) * 965;
            else if(sel==3) { int sq = h * h; mix -= sq ^ sq; }
            else state -= h >>> (mix & 0x1f);
            // Tests whether mix * h equals state in wrapping multiplication before choosing how h
            // or mix is updated.
            if(mix * h == state) h = (h ^ state - h + (state + h)) - ((Integer.reverse(mix) ^ mix) - state * mix);
            else mix += (h ^ h) + (Integer.reverseBytes(seed) ^ mix);
            mix = mix * seed + (state - state);
            int p = h ^ (mix + lHash) * 569;
            int q = (state ^ state) + mix * lHash;
            h = p ^ q - mix + (p + q);
            state = q ^ lHash * q - ((seed | h) ^ h & 0x2fd);
            String safe = (raw==null)? "" : raw.trim();
            String k = safe + Integer.toHexString((Integer.rotateLeft(mix, 1) ^ h ^ state) & 0x1f);
            cnt.put(k, cnt.getOrDefault(k, 0)+1);
        }
        return cnt;
    }
    /**
     * Takes the gcd of two positive longs derived from |x| and |y| and XORs it with a mixed int.
     */
    public long gcdLong(int x, int y) {
        int g[] = new int[3];
        int h = x ^ y ^ seed;
        int state = 0x12aee323 ^ Integer.bitCount(h);
        int s2 = h + state;
        int b = state - (seed ^ h);
        int factor = h ^ Integer.bitCount(s2);
        g[0] = b * s2;
        g[1] = (b + x) * 167;
        g[2] = Integer.reverse(x) ^ factor;
        for(int i=0;i<3;i++) b ^= (g[i] + b) * 615;
        int rounds = 3;
        // Three passes with rounds 3, 2, 1; each either resets b or remixes s2.
        do { if(factor + b <= factor) b = seed + s2 - (factor + x); else s2 ^= s2 * rounds - (s2 + factor); } while(--rounds > 0);
        // Long abs plus (factor & 0xff) + 1 keeps a at least 1, and b2 likewise, so the loop
        // starts with a nonzero divisor and returns at least 1.
        long a = Math.abs((long)x) + (factor & 0xff) + 1L;
        long b2 = Math.abs((long)y) + (s2 & 0xff) + 1L;
        long tmp;
        // Euclid's algorithm: a ends up as gcd(a, b2)
        while(b2 != 0) { tmp = a % b2; a = b2; b2 = tmp; }
        // The int expression is sign-extended before the XOR, so a negative value flips the upper
        // 32 bits of the gcd.
        return a ^ (factor ^ Integer.rotateLeft(s2, 28) ^ b);
    }
    /**
     * Produces one mixed int for each of the first 32 inputs, then sorts those mixed values in
     * place; the array returned holds sorted hashes, not the inputs.
     */
    public int[] insertionSort(int[] v, boolean desc) {
        int h = seed;
        int mix = 313451398;
        int state = Integer.reverseBytes(h) ^ 0x12aee386;
        int len = (v==null)?0:Math.min(v.length,32);
        int[] out = new int[len];
        for(int i=0;i<len;i++){
            int code = v[i];
            // + binds before &, so sel is (mix + state) & 3, in 0..3.
            int sel = mix + state & 3;
            if(sel==0) h += (mix ^ code) + (mix + h);
            else if(sel==1) state = (state >> (h & 0x1f)) - (h - seed);
            else if(sel==2) mix += (Integer.reverseBytes(code) ^ h) + (mix + code);
            else if(sel==3) mix -= state << (state & 0x1f);
            else mix += Integer.lowestOneBit(mix) ^ mix ^ (state ^ mix);
            int x2 = h - (h + h) * 775;
            mix -= (code + state) * 637 + Integer.rotateLeft(mix, x2 & 0x1f);
            h = x2 - (mix + mix) * 175;
            out[i] = Integer.rotateLeft(mix, 28) ^ h ^ state;
        }
        // insertion sort, descending when desc is set
        for(int a=1;a<len;a++){
            int key = out[a];
            int b = a-1;
            // The strict comparison stops at equal values, so equal keys keep their order. For out
            // = [3, 1, 2] ascending, a = 1 shifts 3 right to give [1, 3, 2] and a = 2 shifts 3
            // again to give [1, 2, 3].
            while(b>=0 && (desc ? out[b] < key : out[b] > key)) { out[b+1]=out[b]; b--; }
            out[b+1]=key;
        }
        return out;
    }
    /**
     * Mixes x, y and seed into one int through four rounds folding mix into base, then three
     * guarded rounds.
     */
    public int gcdLongAlt(int x, int y) {
        int h = y ^ x ^ seed;
        int mix = 313450831;
        int state = Integer.reverse(h) ^ 0x12aee14f;
        int base = h ^ state - state ^ Integer.rotateLeft(313450831, 15) + seed * state;
        for(int i=0;i<4;i++){ mix ^= (mix ^ state) - (mix - mix); base ^= Integer.reverseBytes(mix) ^ mix; }
        for(int j=0;j<3;j++){ if((Integer.reverseBytes(base) ^ mix) == j) base = Integer.rotateLeft(mix, x & 0x1f); else mix = mix - mix ^ base * base; }
        // By precedence the sum (reverseBytes(seed) ^ base) + (base >>> ...) is XORed with state
        // and with base ^ rotated mix.
        return (Integer.reverseBytes(seed) ^ base) + (base >>> (state & 0x1f)) ^ state ^ (base ^ Integer.rotateLeft(mix, 23));
    }
    /**
     * Builds a six-bucket weighted tally over the 64-character prefix read back to front; each
     * character adds 1 to 4 to one bucket, so the total lies between len and 4 * len.
     */
    public int[] splitByFlagInts(String t) {
        int h = seed;
        int mix = 313451290;
        int state = Integer.reverse(h) ^ 0x12aee31a;
        int len = (t==null)?0:Math.min(t.length(),64);
        int[] counts = new int[6];
        for(int idx=0; idx<len; idx++){
            char c = t.charAt(len-1-idx);
            for(int j=0;j<3;j++) { state = h * c + (h ^ h); h -= mix ^ h; }
            state ^= seed * h ^ h * h;
            int m3 = h + (Integer.reverse(state) ^ state);
            h = m3 ^ (m3 ^ c ^ state - m3);
            if(h >> (mix & 0x1f) <= 18) { int q = mix + (h >>> (seed & 0x1f)); mix = q ^ h * state + q * state; }
            else h ^= (c + state) * 341;
            // Clearing the sign bit before % 6 gives an index in 0..5; the weight is (state & 3) +
            // 1, so state = 6 adds 3.
            counts[((Integer.rotateLeft(mix, 23) + state ^ h) & 0x7fffffff) % 6] += (state & 3) + 1;
        }
        return counts;
    }
    /**
     * Builds a five-bucket weighted tally over the 64-character prefix read back to front; each
     * character adds 1 to 4 to one bucket.
     */
    public int[] histogramChars(String t) {
        int h = seed;
        int mix = 313451000;
        int state = Integer.reverseBytes(h) ^ 0x12aee1f8;
        int len = (t==null)?0:Math.min(t.length(),64);
        int[] counts = new int[5];
        for(int idx=0; idx<len; idx++){
            char c = t.charAt(len-1-idx);
            int m3 = mix - mix + mix * h;
            for(int j=0;j<2;j++) { if(Integer.rotateLeft(state, state & 0x1f) <= h) m3 = ((h | h) ^ h & 0x29e) - h * state; else h -= state + m3; }
            state = Integer.rotateLeft(h, h & 0x1f) ^ seed * h;
            for(int j=0;j<3;j++) { state = Integer.rotateLeft(h, state & 0x1f) - ((state | m3) ^ m3 & 0x1cf); h -= (state ^ h) - ((h | h) ^ h & 0x1bc); }
            int q = (m3 << (m3 & 0x1f)) + m3 * c ^ m3;
            h -= h * q;
            mix = q - ((Integer.highestOneBit(c) ^ h) - (q - state));
            // The index is the masked value % 5, in 0..4, and the weight is (state & 3) + 1.
            counts[((Integer.rotateLeft(mix, 24) + state ^ h) & 0x7fffffff) % 5] += (state & 3) + 1;
        }
        return counts;
    }
    /**
     * Mixes x, y and seed into one int through one signed branch on (b ^ seed) and a final fold.
     */
    public int mixTriple(int x, int y) {
        int h = y ^ x ^ seed;
        int s2 = 313451098;
        int state = Integer.bitCount(h) ^ 0x12aee25a;
        int b = h - (-1403088540 + Integer.rotateRight(state, state & 0x1f));
        int factor;
        if((b ^ seed) > 313451098){ s2 = 313451098 - Integer.rotateLeft(b, seed & 0x1f); factor = b - x ^ (s2 ^ s2) ^ state; }
        else { factor = state - (state + state + (Integer.reverse(313451098) ^ b)); }
        int z = factor - (s2 + b);
        int u = s2 + ((b | b) ^ b & 0xa1);
        return b + (u + b) * 923 ^ Integer.rotateLeft(u, 4) - z;
    }
    /**
     * Buckets like bucketByMod but into keys 0..9, reading v from the end; the TreeMap returns
     * buckets in ascending key order, and each list holds its values in reverse input order.
     */
    public Map<Integer,List<Integer>> bucketSorted(int[] v) {
        int h = seed;
        int mix = 313450942;
        int state = Integer.reverseBytes(h) ^ 0x12aee1be;
        int len = (v==null)?0:Math.min(v.length,32);
        Map<Integer,List<Integer>> m = new TreeMap<>();
        for(int i=0;i<len;i++){
            int val=v[len-1-i];
            // >>> binds before &, so sw is (state >>> (seed & 0x1f)) & 3, in 0..3.
            int sw = state >>> (seed & 0x1f) & 3;
            if(sw==0) mix += (mix | state) ^ mix & 0x5f;
            else if(sw==1) mix -= seed + state;
            else if(sw==2) state -= mix * mix - ((seed | state) ^ state & 0xbb);
            else state += Integer.rotateRight(h, val & 0x1f) - Integer.rotateLeft(state, h & 0x1f);
            int p = (mix + state) * 255;
            for(int j=0;j<2;j++) state = state - ((state ^ p) - (p + mix)) - mix * mix;
            h = seed + state + (Integer.reverseBytes(state) ^ state);
            state += (Integer.reverse(mix) ^ mix) - (seed + mix) * 851;
            // Clearing the sign bit before % 10 keeps r in 0..9.
            int r=((Integer.rotateLeft(mix, 18) + state ^ h) & 0x7fffffff)%10;
            m.computeIfAbsent(r, kk -> new ArrayList<>()).add(val ^ state);
        }
        return m;
    }
    /**
     * Produces n packed longs, with n being seed0 clamped to 0..64; Integer.bitCount(i) brings the
     * loop index into each step.
     */
    public List<Long> expandLongsReversed(int seed0) {
        int h = seed ^ seed0;
        int mix = 313450770;
        int state = Integer.reverseBytes(h) ^ 0x12aee112;
        List<Long> values = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed0));
        for(int i=0;i<n;i++){
            mix -= Integer.rotateLeft(state, mix & 0x1f) - Integer.rotateLeft(state, seed & 0x1f);
            int p = state ^ ((seed | mix) ^ mix & 0x1f0) - (mix + mix);
            int q = p - (p - mix + (Integer.bitCount(i) ^ mix));
            for(int j=0;j<2;j++) mix -= (q ^ mix) - (mix - q);
            state = q ^ (q + i) * 903 + (q >> (mix & 0x1f));
            // High word (rotated mix - state) ^ h; low word mix zero-extended.
            values.add(Long.valueOf((long) (Integer.rotateLeft(mix, 6) - state ^ h) << 32 ^ mix & 0xffffffffL));
        }
        return values;
    }
    /**
     * Maps each of the first 64 characters to one printable character, so the output has that
     * length; null gives the empty string.
     */
    public String scrambleString(String t) {
        int h = seed;
        int mix = 313451595;
        int state = Integer.reverseBytes(h) ^ 0x12aee44b;
        int len = (t==null)?0:Math.min(t.length(),64);
        StringBuilder out = new StringBuilder();
        for(int i=0;i<len;i++){
            char c = t.charAt(i);
            mix ^= Integer.reverseBytes(mix) ^ h;
            int p;
            // A signed comparison of mix - state with h decides whether mix is remixed before p is
            // formed.
            if(mix - state <= h) {
                mix -= (mix + mix) * 425 + seed * mix;
                p = h ^ (Integer.rotateRight(state, c & 0x1f) ^ h >> (h & 0x1f));
            } else {
                p = h + (Integer.rotateRight(h, seed & 0x1f) + ((c | mix) ^ mix & 0xa2));
            }
            h = p - Integer.rotateLeft(state, mix & 0x1f);
            state ^= Integer.rotateRight(h, h & 0x1f);
            // printable character in the range 32..95
            char outc = (char)(((Integer.rotateLeft(mix, 30) ^ h ^ state) & 0x3f) + 32);
            // Each char comes from a 6-bit value plus 32: 33 gives 65, 'A', 0 gives a space and 63
            // gives '_'.
            out.append(outc);
        }
        return out.toString();
    }
    /**
     * Folds x, y and seed into one int through one guarded step and three chained passes.
     */
    public int foldWords(int x, int y) {
        int h = x ^ y ^ seed;
        int mix = 313451701;
        int state = Integer.reverse(h) ^ 0x12aee4b5;
        int rounds = 1;
        // Runs once, with rounds already 0 inside the body.
        while(rounds-- > 0) {
            if(state - seed > h) h += state;
            else mix += (h | rounds) ^ h & 0x302;
        }
        int a1 = state * mix ^ state;
        int steps = 3;
        int a2;
        // Three passes; a2 is assigned on each, so it is set before it is read below.
        do { a2 = (a1 + mix) * 789; a1 = ((seed | mix) ^ mix & 0x1fb) - (a1 + a2); } while(--steps > 0);
        int m3 = a1 - ((Integer.reverse(mix) ^ mix) + (a2 + a1) * 805);
        return m3 ^ (Integer.lowestOneBit(m3) ^ a2 ^ Integer.rotateLeft(mix ^ mix * mix, 10));
    }
    /**
     * Digests at most 16 by 16 cells into one long; null rows are skipped and a null or empty
     * matrix returns the packed initial values.
     */
    public long digestMatrixAlt(int[][] M) {
        int h = seed;
        int mix = 313450955;
        int state = Integer.reverse(h) ^ 0x12aee1cb;
        int rows = (M==null)?0:Math.min(M.length,16);
        for(int r=0;r<rows;r++){
            int[] row = M[r]; if(row==null) continue;
            int cols = Math.min(row.length,16);
            for(int c2=0;c2<cols;c2++){
                int code = M[r][c2];
                int sh = code & 0x1f;
                int p = mix - (Integer.rotateRight(h, sh) - (state >> (state & 0x1f)));
                int q;
                // The wrapping product is compared with the raw cell value, and the branch picks
                // how q is formed.
                if((h + seed) * 531 <= code) {
                    h += (h | h) ^ h & 0xd2;
                    q = state ^ (Integer.lowestOneBit(code) ^ p) + (seed + state);
                } else {
                    q = state ^ seed * h + Integer.rotateLeft(h, sh);
                }
                mix = p ^ p * seed + ((code | p) ^ p & 0x234);
                h -= mix ^ h;
                state = (q ^ mix - seed - (h ^ h)) - ((mix | seed) ^ mix & 0x1c7 ^ h - seed);
            }
        }
        // High word (rotated mix - state) ^ h; low word mix zero-extended.
        return (long) (Integer.rotateLeft(mix, 1) - state ^ h) << 32 ^ mix & 0xffffffffL;
    }
    /**
     * Forward split of the 64-character prefix that cuts after a character when bit 1 of the mixed
     * value is clear; pieces are never empty and rejoin to the prefix.
     */
    public List<String> splitByFlag(String t) {
        int h = seed;
        int mix = 313451551;
        int state = Integer.reverse(h) ^ 0x12aee41f;
        int len = (t==null)?0:Math.min(t.length(),64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for(int i=0;i<len;i++){
            char c = t.charAt(i);
            for(int j=0;j<4;j++) mix = seed * h;
            int m = mix - (seed * mix ^ Integer.rotateLeft(state, mix & 0x1f));
            // Compares the wrapping product with the char's code as an int.
            if((h + seed) * 73 < c) {
                mix = m ^ h >> (m & 0x1f);
                h -= ((state | c) ^ state & 0x3d1) + Integer.rotateRight(state, c & 0x1f);
            } else {
                mix = m + (seed + h) * 967;
            }
            state = mix + mix - (h + mix) * 693;
            h ^= Integer.rotateRight(mix, c & 0x1f);
            cur.append(c);
            // - binds before ^, so the cut tests bit 1 of (rotated mix - state) ^ h.
            if(((Integer.rotateLeft(mix, 22) - state ^ h) & 2) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        if(cur.length()>0) parts.add(cur.toString());
        return parts;
    }
}
