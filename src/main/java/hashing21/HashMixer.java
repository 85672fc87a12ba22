/*
 * Turns ints, longs, doubles, strings, arrays, matrices and string maps into keyed hashes, running
 * prefix hashes, scaled values, weighted histograms, groupings, suffixed keys and split pieces of
 * text, all keyed by the public seed. Each method copies the seed into local state words (mostly
 * h, v or k, and localSeed), updates them per element with wrapping int arithmetic, shifts and
 * rotations, and reads its output from a final mix such as rotateLeft(h, n) ^ localSeed ^ v. No
 * method writes a field, so calls may come in any order. Apart from chainMix, which also goes
 * through IntScrambler, each result depends only on the arguments and the current seed. Null
 * arrays, strings and maps act as empty ones, and longer inputs are truncated rather than
 * rejected.
 */
package hashing21;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash114.IntScrambler;

/**
 * Keyed integer mixing, hashing, grouping and string splitting routines.
 * Inputs are capped at fixed sizes: 32 array elements, 16x16 matrices and 64 characters.
 */
public final class HashMixer {
    
    public final long salt;
    /**
     * Mutable key read by every method, and read directly (not only through the local copy) inside
     * most loops, so it must not change while a method runs if results are to match a later call
     * with the same key.
     */
    public int seed; 

    /**
     * Every instance starts from the same two constants, so fresh mixers share one key until a
     * seed is reassigned.
     */
    public HashMixer() {
        this.salt = 119302143L;
        this.seed = 0x63E8;
    }

    /**
     * Hashes the first 32 elements in order and stores a running total: out[i] is the wrapping sum
     * of the packed 64-bit values of steps 0..i, so out[i] - out[i - 1] recovers step i's value.
     * Each packed value has (rotateLeft(h, 7) + v) ^ localSeed in its upper half and h as unsigned
     * in its lower half. Null or empty input gives an empty array.
     */
    public long[] toHashes(int[] data) {
        int localSeed = this.seed;
        int h = 119302388;
        int v = Integer.reverseBytes(localSeed) ^ 0x71c68f4;
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long r = 0L;
        for (int i = 0; i < count; i++) {
            int x = data[i];
            // Because h ^ h cancels, h becomes v ^ x and its previous value is dropped; earlier
            // elements still reach this step through v and localSeed.
            h ^= h ^ v ^ x;
            int t = v - v * localSeed;
            // Three rounds of feedback: each new localSeed is built from the one before, so the
            // rounds cannot be merged into one.
            for (int j = 3; j > 0; j--) {
                int w = localSeed + ((this.seed | h) ^ h & 0x201);
                localSeed = w - (h << (w & 0x1f));
            }
            // With the default seed 0x63E8 the low five bits are 01000, so t is shifted right by 8
            // without sign fill.
            v = t ^ t >>> (this.seed & 0x1f);
            // Shift binds before &, and & before ^, so this reads as (high << 32) ^ (h &
            // 0xffffffffL); the mask stops a negative h from sign-extending into the upper half.
            r += (long) (Integer.rotateLeft(h, 7) + v ^ localSeed) << 32 ^ h & 0xffffffffL;
            out[i] = r;
        }
        return out;
    }

    /**
     * Walks the first 64 characters from last to first and appends each to the current piece, so
     * the pieces joined give those characters reversed; for "abc" they join to "cba". A piece
     * closes after a character whenever bit 0 of the mix is zero, and any remainder is added at
     * the end, so no piece is empty and a null or empty string yields an empty list.
     */
    public List<String> splitChunks(String s) {
        int localSeed = this.seed;
        int h = 119302500;
        int v = Integer.reverseBytes(localSeed) ^ 0x71c6964;
        String safe = (s == null) ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i counts down from the last kept character, so a string longer than
            // 64 is cut first and its tail past 64 is never read.
            char c = safe.charAt(len - 1 - i);
            int t = localSeed + (Integer.reverse(v) ^ h);
            // Parsed as (t - seed) ^ (t >> (t & 0x1f)) ^ h, where >> copies the sign bit.
            h = t - this.seed ^ t >> (t & 0x1f) ^ h;
            int j = 2;
            // The do-while runs twice, with j = 2 then 1, so the rotation amount differs between
            // the two rounds.
            do {
                int w = (Integer.lowestOneBit(h) ^ v) - (v ^ h);
                localSeed = w ^ (Integer.rotateLeft(w, j & 0x1f) ^ (this.seed ^ h));
            } while (--j > 0);
            for (int k = 0; k < 2; k++) {
                // Signed comparison: any rotation that leaves the top bit set counts as negative
                // and takes the first branch.
                if (Integer.rotateRight(h, k & 0x1f) <= 4) {
                    h -= (v ^ localSeed) + (v - h);
                } else {
                    localSeed += Integer.rotateRight(localSeed, v & 0x1f) + localSeed * k;
                }
            }
            sb = sb.append(c);
            // The split test runs after the character is appended, so the character that triggers
            // a split ends its piece instead of starting the next one.
            if (((Integer.rotateLeft(h, 4) ^ localSeed ^ v) & 1) == 0) { chunks.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Derives mixing words d, e and f from x, y and the seed, offsets both absolute values by a
     * low byte of those words plus one, runs Euclid's algorithm on the results and XORs the
     * divisor with a final mix, so the divisor depends on the seed as well as on x and y.
     */
    public long gcdMix(int x, int y) {
        int t = x ^ y ^ this.seed;
        int k = Integer.bitCount(t) ^ 0x71c6b92;
        if (119303058 * x * t == 1) {
            t -= Integer.highestOneBit(this.seed) ^ t;
        }
        int d = k - t;
        int e = t ^ Integer.rotateRight(t, d & 0x1f);
        int f = k + (d >>> (e & 0x1f));
        // m is 1 then 0; the first pass takes the subtract branch only when f is exactly 31, and
        // the second always takes the else branch since f * 0 is 0.
        for (int j = 2; j > 0; j--) {
            int m = j - 1;
            if (f * m == 31) {
                f -= (d + d) * 7;
            } else {
                // Parsed as f += (f | e) ^ (f & 0x30).
                f += (f | e) ^ f & 0x30;
            }
        }

        // Euclid's algorithm on the offset absolute values
        long u = Math.abs((long) x) + (e & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // added offset of 1 to 256 keeps both operands at least 1, so the first remainder never
        // divides by zero.
        long w = Math.abs((long) y) + (d & 0xff) + 1L;
        // Each pass moves w into u and the remainder prev % u into w; when u reaches zero, prev
        // holds the gcd. Example: (12, 8) becomes (8, 4) then (4, 0), returning 4 XOR the mix.
        while (true) {
            long prev = u;
            u = w;
            if (u == 0L) {
                // The int mix is sign-extended when XORed with the long gcd, so a negative mix
                // sets all upper 32 bits of the result.
                return prev ^ (e ^ Integer.rotateLeft(d, 17) ^ f);
            }
            w = prev % u;
        }
    }

    /**
     * Counts the first 64 characters, in reading order, into 15 buckets; each character picks its
     * bucket from the chained mix and adds a weight of 1 to 4 taken from v & 3, so the total over
     * all buckets lies between len and 4 * len. A null or empty string gives 15 zeros.
     */
    public int[] charHistogram15(String s) {
        int localSeed = this.seed;
        int h = 119303049;
        int v = Integer.reverse(localSeed) ^ 0x71c6b89;
        String safe = (s == null) ? "" : s;
        int len = Math.min(safe.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            h += localSeed ^ v;
            int t = localSeed + localSeed * localSeed;
            // Runs exactly once; t is updated with h after h has taken in the character.
            for (int j = 1; j > 0; j--) {
                h += (Integer.bitCount(v) ^ t) + (v + c);
                t -= t * h;
            }
            // t + (h - t) wraps back to exactly h, so the next character starts with localSeed
            // equal to h.
            localSeed = t + (h - t);
            // Masking with 0x7fffffff clears the sign bit, so % 15 yields 0..14 even when the mix
            // is negative.
            hist[((Integer.rotateLeft(h, 25) + v ^ localSeed) & 0x7fffffff) % 15] += (v & 3) + 1;
        }
        return hist;
    }

    /**
     * Appends characters in reading order and closes the current word whenever bit 2 (value 4) of
     * the mix is zero after that character; the remainder becomes the last word. Joined, the words
     * give the first 64 characters unchanged, and no word is empty.
     */
    public List<String> splitWords(String s) {
        int localSeed = this.seed;
        int h = 119303052;
        int v = Integer.reverse(localSeed) ^ 0x71c6b8c;
        String safe = (s == null) ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            // The product wraps, so the branch follows the sign of the wrapped value, not of v +
            // seed itself.
            if ((v + this.seed) * 209 <= 0) {
                v -= (h << (localSeed & 0x1f)) - this.seed * h;
            } else {
                h += Integer.rotateLeft(h, localSeed & 0x1f);
            }
            // Parsed as (v >> (h & 0x1f)) ^ (h * c); this is where the character first enters the
            // state.
            v = v >> (h & 0x1f) ^ h * c;
            int rotated = Integer.rotateLeft(v, c & 0x1f);
            int t = rotated ^ h + this.seed;
            // The low two bits of seed * v choose how h is updated; only mode 0 changes h in this
            // block.
            int mode = this.seed * v & 3;
            if (mode != 0) {
                if (mode == 1) {
                    Integer.bitCount(v);
                }
            } else {
                // t - t is zero, so this sets h to 2h - v with wrapping.
                h += h - v - (t - t);
            }
            localSeed = (h + c) * 853;
            h = (h + h) * 557 - (h - v);
            sb = sb.append(c);
            if (((Integer.rotateLeft(h, 20) ^ localSeed ^ v) & 4) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder(); 
            }
        }
        if (sb.length() > 0) words.add(sb.toString());
        return words;
    }

    /**
     * Like splitChunks it walks the first 64 characters backwards, so joined segments give them
     * reversed, but a segment closes only when the low three bits of the mix are all zero, a test
     * on three bits rather than one. Trailing characters form the last segment; null or empty
     * input gives an empty list.
     */
    public List<String> splitSegments(String s) {
        int localSeed = this.seed;
        int h = 119302870;
        int v = Integer.reverseBytes(localSeed) ^ 0x71c6ad6;
        String safe = (s == null) ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i); 
            // Parsed as h + ((v | h) ^ (v & 0x2b5)).
            int t = h + ((v | h) ^ v & 0x2b5);
            int mode = ((t | t) ^ t & 0x5d) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    v += v;
                } else {
                    t ^= localSeed + v;
                }
            } else {
                t = t & 0xed ^ (this.seed | t);
            }
            // localSeed takes in v and its own value each step, which ties every split decision to
            // all earlier characters.
            localSeed ^= v - this.seed + (localSeed + v) * 335;
            h = t - (localSeed - t);
            v ^= (Integer.reverse(v) ^ localSeed) + (v + h);
            sb = sb.append(c);
            if (((Integer.rotateLeft(h, 27) - v ^ localSeed) & 7) == 0) {
                segments.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) segments.add(sb.toString());
        
        return segments;
    }

    /**
     * Walks at most 16 rows and the first 16 columns of each, in row-major order, skipping null
     * rows, and returns one 64-bit hash: rotateLeft(h, 13) ^ localSeed ^ v in the upper half and h
     * as unsigned in the lower half. A null or empty matrix returns the packing of the starting
     * state.
     */
    public long hash2D(int[][] data) {
        int localSeed = this.seed;
        int h = 119302417;
        int v = Integer.reverse(localSeed) ^ 0x71c6911;
        int rows = (data == null) ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int x = data[r][c];
                    // Only the low five bits of x act in this rotation; the whole x enters only in
                    // the else branch below.
                    int rotated = Integer.rotateRight(h, x & 0x1f);
                    int shift = h & 0x1f;
                    // Both shifts use the count h & 0x1f, but >> copies the sign bit and >>> fills
                    // with zeros, so the two terms differ for negative h.
                    int calc = (h >> shift) - Integer.rotateLeft(rotated - (v + v + (h >>> shift)), shift);
                    int fold = calc + calc;
                    v += fold * 877;
                    // fold * 587 may wrap, so the comparison with calc is done on wrapped signed
                    // values.
                    if (fold * 587 >= calc) {
                        h -= ((calc | v) ^ calc & 0x11f) - ((h | v) ^ h & 0x17);
                        v = h - this.seed ^ v - this.seed;
                    } else {
                        calc -= x; 
                    }
                    // Parsed as (calc - h) & 3, choosing one of four updates.
                    int mode = calc - h & 3;
                    if (mode != 0) {
                        if (mode != 1) {
                            if (mode != 2) {
                                calc ^= this.seed + h;
                            } else {
                                calc = (v ^ h) - ((this.seed | calc) ^ calc & 0x20a);
                            }
                        } else {
                            h += (v + h) * 253 - Integer.rotateLeft(calc, calc & 0x1f);
                        }
                    } else {
                        h = Integer.rotateRight(calc, h & 0x1f) ^ h;
                    }
                    // localSeed carries calc to the next cell, linking each cell's contribution to
                    // all earlier cells.
                    localSeed = calc - (v >> (calc & 0x1f));
                }
            }
        }
        
        return (long) (Integer.rotateLeft(h, 13) ^ localSeed ^ v) << 32 ^ h & 0xffffffffL; 
    }

    /**
     * Running-sum hash like toHashes with a different per-element mix: out[i] holds the wrapping
     * sum of the packed values of steps 0..i, with (rotateLeft(h, 8) + v) ^ localSeed above and h
     * unsigned below. At most 32 elements are read; null gives an empty array.
     */
    public long[] hashPrefixes(int[] data) {
        int localSeed = this.seed;
        int h = 119302331;
        int v = Integer.bitCount(localSeed) ^ 0x71c68bb;
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long r = 0L;
        for (int i = 0; i < count; i++) {
            int x = data[i];
            // Parsed as (v & 0xf7) ^ (v | x).
            v = v & 0xf7 ^ (v | x);
            int mix = localSeed + (((localSeed | v) ^ localSeed & 0x373) + v * h);
            // A signed comparison with h picks between rebuilding h from a rotation of v and
            // folding a shifted mix into h.
            if (((mix | x) ^ mix & 0x223) > h) {
                h = Integer.rotateLeft(v, this.seed & 0x1f);
                v -= (mix | v) ^ mix & 0x74 ^ (this.seed ^ v);
            } else {
                h ^= (mix << (v & 0x1f)) + (Integer.lowestOneBit(x) ^ v);
            }
            // mix & 0xf8 has its low three bits clear, so b is just the low two bits of mix | v.
            int b = ((mix | v) ^ mix & 0xf8) & 3;
            if (b != 0) {
                if (b == 1) {
                    mix = mix ^ this.seed ^ (mix + mix) * 601;
                } else if (b == 2) {
                    v -= h * v;
                } else {
                    int step = (mix | h) ^ mix & 0x3bc;
                    h += step;
                }
            } else {
                int step = Integer.highestOneBit(mix) ^ h;
                h += step;
            }
            localSeed = mix ^ Integer.rotateRight(h, h & 0x1f);
            r += (long) (Integer.rotateLeft(h, 8) + v ^ localSeed) << 32 ^ h & 0xffffffffL;
            out[i] = r;
        }
        return out;
    }

    /**
     * Copies the map, prefixing each key and appending a hex hash that depends on the entry's position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        // The hex suffix comes only from state that advances once per entry: neither key nor value
        // enters the mix, so the nth entry of any map gets the same suffix for a given seed.
        // Output keeps the input's iteration order through LinkedHashMap, and a composed key equal
        // to an earlier one replaces that entry.
        int localSeed = this.seed;
        int h = 119302701;
        int v = Integer.bitCount(localSeed) ^ 0x71c6a2d;
        
        Map<String, String> out = new LinkedHashMap<>();
        if(map == null) { 
            return out; 
        }
        
        String pref = (prefix == null) ? "" : prefix;

        for(var entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which is then prefixed like any other
            // key.
            String base = String.valueOf(entry.getKey());
            int t = localSeed ^ localSeed >> (v & 0x1f);
            localSeed = t - ((t | v) ^ t & 0x1eb);
            int u = (Integer.reverse(localSeed) ^ v) - (h ^ Integer.lowestOneBit(h));
            // u ^ u is zero, so h becomes u + (v + v) * 243.
            h = u + ((u ^ u) + (v + v) * 243);
            for (int i = 0; i < 2; i++) {
                v ^= v + h;
                h ^= (this.seed + h) * 415 + (v - v);
            }
            v ^= (h + v) * 353 - (v << (localSeed & 0x1f));
            
            // toHexString writes the int as unsigned lowercase hex without leading zeros, so
            // suffixes run from 1 to 8 digits.
            String newKey = pref + base + Integer.toHexString(Integer.rotateLeft(h, 20) ^ localSeed ^ v);
            // A null value is stored as the string "null".
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        
        return out;
    }

    /**
     * Maps one int to another in a fixed number of steps; x reaches the result only through u,
     * since h and w depend on the seed alone.
     */
    public int mixInt(int x) {
        int mixed = x ^ this.seed;
        int h = 119302533;
        int k = Integer.reverse(mixed) ^ 0x71c6985;
        int t = (mixed ^ k << (k & 0x1f)) - this.seed;
        int rotated = Integer.rotateRight(t, 5);
        int u = t + (rotated * t + Integer.rotateRight(rotated, t & 0x1f));
        int shift = u & 0x1f;
        for (int i = 0; i < 2; i++) {
            // h starts from a constant and is shifted only by the seed, so both rounds give the
            // same h for every x.
            h ^= h >> (this.seed & 0x1f);
        }
        int n = 4;
        int w;
        // The last pass runs with n = 1, so w ends equal to h.
        do {
            w = h * n;
        } while (--n > 0);
        // Parsed as w ^ (rotateLeft(seed + w + (u >> shift), 15) - u).
        return w ^ Integer.rotateLeft(this.seed + w + (u >> shift), 15) - u;
    }

    /**
     * Multiplies each of the first 32 values by a keyed factor (m + 1) / (|v| + 1), where m is the
     * low seven bits of the mix and so lies in 0..127. The factor is positive, so signs are kept,
     * zeros stay zero, NaN stays NaN and magnitudes grow at most 128 times; for example m = 3 and
     * v = -7 give 4 / 8 = 0.5.
     */
    public double[] scaleDoubles(double[] values) {
        int localSeed = this.seed;
        int h = 119302209;
        int v = Integer.bitCount(localSeed) ^ 0x71c6841;
        double[] out = new double[ values == null ? 0 : Math.min(values.length, 32) ];
        for ( int i = 0; i < out.length; i++ ) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so 1.0, 2.0 and -1.0,
            // whose low halves are all zero, give the same bits.
            int bits = (int) Double.doubleToLongBits(values[ i ]);
            int t = h - (v - this.seed);
            int u = v - (Integer.rotateRight(t, bits & 0x1f) + localSeed * t);
            Integer.highestOneBit(t);
            // Two rounds fold u into localSeed; the second reads the value the first produced.
            for ( int j = 0; j < 2; j++ ) {
                localSeed -= (u | localSeed) ^ u & 0x12e;
            }
            h = t ^ ((t | localSeed) ^ t & 0x226) + (Integer.reverseBytes(localSeed) ^ localSeed);
            v = u + bits * localSeed;
            // The divisor |v| + 1 is at least 1 in double arithmetic, so it is never zero.
            out[ i ] = values[ i ] * (((Integer.rotateLeft(h, 14) ^ localSeed ^ v) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order under both the seed argument and the field; the
     * parameter shadows the field, so seed means the argument and this.seed the field. Returns
     * (rotateLeft(h, 9) + k) ^ v.
     */
    public int hashString(String s, int seed) {
        int v = seed ^ this.seed;
        int h = 119302386;
        int k = Integer.reverseBytes(v) ^ 0x71c68f2;
        String safe = s == null ? "" : s;
        int max = Math.min(safe.length(), 64);
        for ( int i = 0; i < max; i++ ) { 
            char c = safe.charAt(i);
            int t = h + (this.seed ^ v);
            // The character enters the state only here, through v.
            v -= (c | v) ^ v & 0xbc ^ Integer.rotateRight(v, v & 0x1f);
            h = t & 0x63 ^ (this.seed | t);
            // Three rounds mix k and v into each other; v then carries them into the next
            // character's t.
            for ( int j = 0; j < 3; j++ ) {
                v ^= Integer.rotateRight(k, k & 0x1f);
                k += this.seed ^ v;
            }
        }
        return Integer.rotateLeft(h, 9) + k ^ v;
    }

    /**
     * Maps each of the first 32 elements to one output int at the same position, chaining state
     * across elements so each output also depends on all earlier elements.
     */
    public int[] mixArray(int[] values) {
        int localSeed = this.seed;
        int h = 119302541;
        int v = Integer.bitCount(localSeed) ^ 0x71c698d;
        int[] out = new int[ values == null ? 0 : Math.min(values.length, 32) ];
        
        for ( int i = 0; i < out.length; i++ ) {
            int x = values[ i ];
            int t = v ^ Integer.rotateRight(v, x & 0x1f);
            for ( int j = 0; j < 3; j++ ) {
                h = h & 0x322 ^ (h | h);
                // Each pass sets localSeed to 3 * localSeed + h - j, wrapping freely.
                localSeed += h + localSeed + (localSeed - j);
            }
            v = t - (Integer.highestOneBit(t) ^ localSeed);
            // The old localSeed cancels, so this equals (v & ~0x165) - x; history reaches here
            // only through v.
            localSeed = localSeed - (x + localSeed) + ((v | v) ^ v & 0x165);
            // One value per element with no running total, unlike toHashes.
            out[i] = Integer.rotateLeft(h, 13) ^ localSeed ^ v;
        }
        return out;
    }

    /**
     * Same scaling scheme as scaleDoubles with a different mix: each of the first 32 values is
     * multiplied by (m + 1) / (|v| + 1), with m in 0..127 from the low seven bits of
     * (rotateLeft(h, 10) - v) ^ localSeed.
     */
    public double[] mixDoubles(double[] values) {
        int localSeed = this.seed;
        int h = 119302587;
        int v = Integer.bitCount(localSeed) ^ 0x71c69bb;
        double[] out = new double[ values == null ? 0 : Math.min(values.length, 32) ];
        for ( int i = 0; i < out.length; i++ ) {
            int bits = (int) Double.doubleToLongBits(values[ i ]);
            h = Integer.rotateRight(h, h & 0x1f) ^ (localSeed + h) * 401;
            int t = v ^ localSeed + v;
            v = t & 0x2ae ^ (t | h);
            localSeed = v << (localSeed & 0x1f) ^ h - this.seed;
            int shift = h & 0x1f;
            Integer.rotateRight(v, shift);
            // The value's bits enter the mix only here, as a rotation amount, so only the low five
            // bits of its IEEE 754 pattern affect the factor.
            int bitShift = bits & 0x1f;
            Integer.rotateLeft(localSeed, shift);
            Integer.reverseBytes(this.seed);
            for ( int j = 0; j < 4; j++ ) {
                // Parsed as h += reverseBytes(h) ^ v ^ (localSeed << (seed & 0x1f)).
                h += Integer.reverseBytes(h) ^ v ^ localSeed << (this.seed & 0x1f);
            }
            // k runs 2, 1, 0, and each pass compares reverseBytes(k) ^ v with 13.
            for ( int j = 3; j > 0; j-- ) { 
                int k = j - 1;
                if ((Integer.reverseBytes(k) ^ v) != 13) {
                    localSeed ^= h - this.seed ^ Integer.rotateLeft(v, bitShift);
                } else {
                    localSeed += h * k;
                }
            }
            
            out[ i ] = values[ i ] * (((Integer.rotateLeft(h, 10) - v ^ localSeed) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0); 
        }
        return out;
    }

    
    /**
     * Scans the first 32 elements, derives a keyed value for each from the chained state and
     * returns the index of the last one whose value equals target, or -1 when none does or the
     * input is empty. The target also seeds k, so the derived values change with the target.
     */
    public int indexOfMatch(int[] data, int target) {
        int v = this.seed ^ target;
        int h = 119302833;
        int k = Integer.reverseBytes(v) ^ 0x71c6ab1;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int iter = 0; iter < count; iter++) {
            int x = data[iter];
            // Two rounds choose between shift-based and rotation-based operands for v, based on a
            // wrapped signed comparison of h * h with k.
            for (int iter2 = 2; iter2 > 0; iter2--) {
                int left;
                int right;
                if (h * h >= k) {
                    left = k >>> (k & 0x1f);
                    right = v << (this.seed & 0x1f);
                } else {
                    left = Integer.rotateLeft(v, k & 0x1f);
                    right = v + h;
                }
                v = left - right;
            }
            v = Integer.rotateRight(h, h & 0x1f) - (h + x);
            for (int j = 0; j < 3; j++) {
                if ((k + j) * 865 < v) {
                    v = (Integer.reverseBytes(k) ^ k) + v * k;
                } else {
                    v += h - k - (h + j);
                }
            }
            int t = (Integer.bitCount(this.seed) ^ k) - (Integer.bitCount(v) ^ k);
            int u = t - ((v + x) * 879 + Integer.rotateLeft(t, t & 0x1f));
            h = u ^ x + k + k * u;
            // found is overwritten on every match, so with several matches the highest index wins.
            if ((Integer.rotateLeft(h, 24) ^ v ^ k) == target) found = iter;
        }
        return found;
    }

    /**
     * Hashes the first 64 characters from last to first, so "ab" and "ba" are read in opposite
     * orders; returns (rotateLeft(h, 14) - k) ^ v.
     */
    public int mixStringWithSeed(String s, int seed) {
        int v = seed ^ this.seed;
        int h = 119302199;
        int k = Integer.bitCount(v) ^ 0x71c6837;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            for (int iter = 2; iter > 0; iter--) {
                int m = iter - 1;
                // m is 1 then 0, so the test compares k first with h rotated left by one and then
                // with h itself.
                if (Integer.rotateLeft(h, m & 0x1f) != k) {
                    k ^= h * k;
                } else {
                    v += h << (h & 0x1f);
                }
            }
            int t = k * k + (v & 0x156 ^ (this.seed | v));
            v = t - (h + t) * 641;
            // Chooses k * h when rotating v right by its own low bits gives a smaller signed
            // value, otherwise a sum of rotations of h and v.
            int u = h ^ (Integer.rotateRight(v, v & 0x1f) < v ? k * h
                    : Integer.rotateLeft(h, 1) + Integer.rotateLeft(v, h & 0x1f));
            // The character enters h only here, added to u.
            h = u + ((Integer.bitCount(u) ^ k) + (c + u));
        }
        return Integer.rotateLeft(h, 14) - k ^ v;
    }

    /**
     * Counts the first 64 characters, read from last to first, into 14 buckets; each adds a weight
     * of 1 to 4 from v & 3 at bucket (idx & 0x7FFFFFFF) % 14, so the bucket total lies between len
     * and 4 * len.
     */
    public int[] charHistogram14(String s) {
        int localSeed = this.seed;
        int h_val = 119302937;
        int v = Integer.reverse(localSeed) ^ 0x71c6b19;
        String safe = (s == null) ? "" : s;
        int len = Math.min(safe.length(), 64);
        int[] hist = new int[14];
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            int f = v - (h_val ^ localSeed); 
            int g;
            // f * f may wrap negative, so the branch follows the wrapped signed product.
            if ((f * f) >= h_val) {
                g = h_val + (localSeed >>> (c & 0x1f));
                // In this branch f is replaced by localSeed squared before h_val and v are
                // updated.
                f = localSeed * localSeed;
            } else {
                g = h_val + (this.seed + f) * 391;
            }
            h_val = g + (f + g);
            // localSeed is never reassigned in the loop, so it stays equal to the seed and only
            // h_val and v carry state between characters.
            v = f - (c * localSeed + (localSeed - f));
            int idx = Integer.rotateLeft(h_val, 5) + v ^ localSeed;
            hist[(idx & 0x7FFFFFFF) % 14] += (v & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns an int hash of the first 64 characters read from last to first, keyed by the
     * argument and the field; no text is split or stored. The result is (rotateLeft(h, 15) - k) ^
     * v.
     */
    public int splitBlocksUnused(String s, int seed) {
        int v = seed ^ this.seed;
        int h = 119302816;
        int k = Integer.reverseBytes(v) ^ 0x71c6aa0;
        String safe = (s == null) ? "" : s;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            // Parsed as h ^ (((h | c) ^ (h & 0xef)) + h * h).
            int t = h ^ ((h | c) ^ h & 0xef) + h * h;
            v -= t + c;
            int shift = t & 0x1f;
            k += v >> shift;
            int u = t ^ (v >>> shift) - Integer.rotateRight(k, shift);
            // Parsed as (k >>> (v & 0x1f)) & 3.
            int mode = k >>> (v & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        u = (u << (this.seed & 0x1f)) - u * v;
                    } else {
                        // v - v cancels, so this subtracts seed + k from v.
                        v -= v - v + (this.seed + k);
                    }
                } else {
                    u = (k + k) * 543;
                }
            } else {
                k ^= Integer.rotateRight(u, c & 0x1f) - (k ^ u);
            }
            h = u ^ ((v | v) ^ v & 0x269) - k * k;
        }
        return Integer.rotateLeft(h, 15) - k ^ v;
    }

    /**
     * One 64-bit hash of up to 16 rows, each read right to left over its first 16 columns,
     * skipping null rows; (rotateLeft(h, 14) - v) ^ localSeed goes in the upper half and h as
     * unsigned in the lower half.
     */
    public long hash2DReversed(int[][] data) {
        int localSeed = this.seed;
        int h = 119302492;
        int v = Integer.reverse(localSeed) ^ 0x71c695c;
        int rows = (data == null) ? 0 : Math.min(data.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = data[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // For a row of 20 elements this reads indexes 15 down to 0, and elements 16 to
                    // 19 are never read.
                    int x = data[r][cols - 1 - c];
                    Integer.lowestOneBit(this.seed);
                    Integer.lowestOneBit(this.seed);
                    for (int j = 0; j < 4; j++) {
                        // Simplifies to h = localSeed + (seed ^ h); four rounds repeat it with the
                        // same localSeed.
                        h -= h - localSeed - (this.seed ^ h);
                    }
                    int t = localSeed ^ h * localSeed;
                    int doubled = t + t;
                    int u = doubled ^ t * doubled + ((t | h) ^ t & 0x2c5);
                    int w = h - (t - this.seed - (t - u));
                    localSeed = t ^ (w + w) * 929;
                    v = u + ((u >>> (this.seed & 0x1f)) - (u - this.seed));
                    // x enters only here as a rotation count, so only its low five bits affect the
                    // hash.
                    h = w + (w + v - Integer.rotateRight(localSeed, x & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 14) - v ^ localSeed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Like toHashes but accumulates with XOR: out[i] is the XOR of the packed values of steps
     * 0..i, so out[i] ^ out[i - 1] recovers step i's value. Each packs rotateLeft(h, 28) ^
     * localSeed ^ v over h as unsigned.
     */
    public long[] xorPrefixes(int[] data) {
        int localSeed = this.seed;
        int h = 119302325;
        int v = Integer.bitCount(localSeed) ^ 0x71c68b5;
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long r = 0L;
        for (int i = 0; i < count; i++) {
            int x = data[i];
            localSeed += Integer.rotateRight(v, localSeed & 0x1f);
            for (int j = 0; j < 4; j++) {
                // v * h < h is a wrapped signed comparison; four rounds shift work between
                // localSeed and h depending on it.
                if (v * h < h) {
                    localSeed -= (h | x) ^ h & 0x2e8;
                } else {
                    h -= Integer.reverseBytes(j) ^ localSeed;
                }
            }
            v += (localSeed + h) * 627;
            // k is 1 then 0; each round adds a rotation of localSeed to v and then folds v back
            // into localSeed.
            for (int j = 2; j > 0; j--) {
                int k = j - 1;
                v += Integer.rotateRight(localSeed, this.seed & 0x1f);
                localSeed ^= (v + k) * 27;
            }
            // Parsed as reverse(h + ((v >> (localSeed & 0x1f)) + (x + v) * 721)) ^ v.
            int t = Integer.reverse(h + ((v >> (localSeed & 0x1f)) + (x + v) * 721)) ^ v;
            h = t - ((Integer.highestOneBit(t) ^ localSeed) - (Integer.lowestOneBit(t) ^ v));
            r ^= (long) (Integer.rotateLeft(h, 28) ^ localSeed ^ v) << 32 ^ h & 0xffffffffL;
            out[i] = r;
        }
        return out;
    }

    /**
     * Maps each of the first 32 elements to an int at the same position, chaining h and localSeed
     * across elements. v is never reassigned, so it stays fixed by the seed for the whole call.
     */
    public int[] mixValues(int[] data) {
        int localSeed = this.seed;
        int h = 119303089;
        int v = Integer.reverseBytes(localSeed) ^ 0x71c6bb1;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            // Each element enters only through Integer.highestOneBit, so 5 and 7 (both giving 4)
            // contribute the same term.
            int t = h ^ (Integer.highestOneBit(data[i]) ^ v);
            int u = t ^ (v << (t & 0x1f)) + (v + t);
            for (int j = 3; j > 0; j--) {
                // Three rounds: while v ^ u is at least 18 as a signed value, localSeed absorbs u;
                // otherwise u is rebuilt from v alone.
                if ((v ^ u) >= 18) {
                    localSeed += Integer.bitCount(this.seed) ^ u;
                } else {
                    u = (v + v) * 349;
                }
            }
            h = u - Integer.rotateRight(v, this.seed & 0x1f);
            out[i] = Integer.rotateLeft(h, 15) - v ^ localSeed;
        }
        return out;
    }

    /**
     * Combines two ints and the seed into one int in a fixed number of steps; y enters only
     * through t = x ^ y ^ seed, while x also enters alone through u.
     */
    public int mixPair(int x, int y) {
        int t = y ^ x ^ this.seed;
        int h = 119302863;
        int k = Integer.reverse(t) ^ 0x71c6acf;
        // Parsed as ((x | k) ^ (k & 0x209)) ^ (t ^ ((t ^ (t & 0x16d)) + (119302863 >> (t &
        // 0x1f)))), since t | t is t.
        int u = (x | k) ^ k & 0x209 ^ (t ^ ((t | t) ^ t & 0x16d) + (119302863 >> (t & 0x1f)));
        // m runs 3 down to 0; each pass compares reverse(u) ^ h with m as signed ints.
        for (int j = 4; j > 0; j--) {
            int m = j - 1;
            if ((Integer.reverse(u) ^ h) <= m) {
                h += u >>> (u & 0x1f);
            } else {
                h = (h + u) * 631 ^ this.seed + u;
            }
        }
        int w = h + (u + u - (h + u) * 663);
        return u ^ Integer.rotateLeft(w - (k - w), 7) ^ k;
    }

    /**
     * 64-bit hash of the first 32 longs, read from the last kept one back to the first, each
     * folded to 32 bits before mixing. localSeed is never reassigned here, so it equals the seed
     * throughout; the result packs (rotateLeft(h, 5) - v) ^ localSeed over h as unsigned.
     */
    public long hashLongsReversed(long[] values) {
        int localSeed = this.seed;
        int h = 119302355;
        int v = Integer.bitCount(localSeed) ^ 0x71c68d3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            // High half XOR low half, the same fold as Long.hashCode; 0x0000000100000001L folds to
            // 0.
            int folded = (int) (value ^ value >>> 32);
            int t = localSeed >>> (this.seed & 0x1f) ^ h;
            for (int j = 4; j > 0; j--) {
                // Four rounds fold a rotation of t into v unless t * v wraps to exactly localSeed.
                if (t * v != localSeed) {
                    v ^= Integer.rotateRight(t, t & 0x1f);
                } else {
                    v -= (localSeed >> (this.seed & 0x1f)) - (t >>> (this.seed & 0x1f));
                }
            }
            v ^= ((localSeed | t) ^ localSeed & 0x1ac) + (localSeed ^ folded);
            h = (Integer.rotateRight(localSeed, folded & 0x1f) ^ t >> (localSeed & 0x1f)) + t;
        }
        return (long) (Integer.rotateLeft(h, 5) - v ^ localSeed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Same scaling scheme as scaleDoubles: each of the first 32 values times (m + 1) / (|v| + 1),
     * with m in 0..127 from (rotateLeft(h, 31) + v) ^ localSeed, so signs, zeros and NaN carry
     * through. localSeed is never reassigned and stays equal to the seed.
     */
    public double[] weightDoubles(double[] values) {
        int localSeed = this.seed;
        int h = 119302988;
        int v = Integer.reverseBytes(localSeed) ^ 0x71c6b4c;
        double[] out = new double[ values == null ? 0 : Math.min(values.length, 32) ];
        for ( int i = 0; i < out.length; i++ ) {
            int bits = (int) Double.doubleToLongBits(values[ i ]);
            int t = h - (localSeed * v - localSeed * bits);
            v -= (v + v) * 933;
            h = t + v - Integer.rotateRight(v, bits & 0x1f);
            // The product wraps, so this is a signed comparison of wrapped values.
            if ((v + localSeed) * 271 >= v) {
                // v - (v - bits) equals bits, so on this branch v becomes bits + (seed + bits) *
                // 489.
                int u = v - (v - bits);
                v = u + (this.seed + u) * 489;
            } else {
                h -= Integer.reverseBytes(this.seed) ^ localSeed;
            }
            out[ i ] = values[ i ] * (((Integer.rotateLeft(h, 31) + v ^ localSeed) & 0x7f) + 1.0) / (Math.abs((double) v) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(count, 64) longs, and none for zero or negative counts. Position pos runs from
     * len - 1 down to 0, and count also seeds v, so a shorter request is not a guaranteed prefix
     * of a longer one.
     */
    public List<Long> generateSequence(int count) {
        int v = this.seed ^ count;
        int h = 119302242;
        int k = Integer.reverseBytes(v) ^ 0x71c6862;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int pos = len - 1 - i;
            // The two h terms cancel, so t is rotateRight(v, v & 0x1f) ^ reverseBytes(pos).
            int t = h ^ (Integer.rotateRight(v, v & 0x1f) ^ (Integer.reverseBytes(pos) ^ h));
            int j = 4;
            do {
                if ((t ^ k) > k) {
                    t = (t + k) * 203 ^ (Integer.reverseBytes(k) ^ v);
                } else {
                    k = (this.seed | v) ^ v & 0x7e ^ Integer.rotateRight(t, j & 0x1f);
                }
            } while (--j > 0);
            Integer.reverseBytes(t);
            // v ^ v is zero, so h restarts from zero on every step and only the branch below can
            // change it before packing.
            h = v ^ v;
            int u;
            // k is shifted left by the seed's low five bits before the signed comparison with 5,
            // so negative and wrapped values take the first branch.
            if (k << (this.seed & 0x1f) <= 5) {
                u = k + (v >> (k & 0x1f));
                h += (Integer.bitCount(u) ^ h) + (u ^ v);
            } else {
                u = k ^ (v >>> (pos & 0x1f)) + ((k | v) ^ k & 0x32b);
            }
            v ^= this.seed * u - (Integer.bitCount(v) ^ h);
            int w = Integer.bitCount(pos) ^ u;
            k = u ^ (Integer.rotateLeft(u, pos & 0x1f) ^ w);
            // Packs (rotateLeft(h, 31) + k) ^ v in the upper half and h as unsigned in the lower
            // half.
            list.add((long) (Integer.rotateLeft(h, 31) + k ^ v) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    /**
     * Same shape as gcdMix with other mixing words: t, z and p come from x, y and the seed, both
     * absolute values are offset by a low byte plus one, Euclid's algorithm finds their gcd, and
     * the result XORs it with t ^ (rotateLeft(z, 11) + p), sign-extended to long.
     */
    public long gcdHash(int x, int y) {
        int t = x ^ y ^ this.seed;
        int k = Integer.reverseBytes(t) ^ 0x71c6ad5;
        int u = k + t * k;
        int m = 119302869 + (t ^ x);
        // u ^ u is zero, so w equals u.
        int w = u + (u ^ u);
        int z = m + (m + m) * 475;
        int q;
        if (z * x != 27) {
            q = w + Integer.rotateRight(w, w & 0x1f);
            t += (t + q) * 393;
        } else {
            q = w ^ (Integer.reverse(this.seed) ^ z);
        }
        int p = q + z * q;

        // Euclid's algorithm on the offset absolute values
        long a1 = Math.abs((long) x) + (t & 0xff) + 1L;
        // Offsets of 1 to 256 keep both operands positive, so the loop starts from nonzero values.
        long b1 = Math.abs((long) y) + (z & 0xff) + 1L;
        // Example: a1 = 9 and b1 = 6 step through (6, 3) and (3, 0), returning 3 XOR the mix.
        while (true) {
            long prev = a1;
            a1 = b1;
            if (a1 == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(z, 11) + p);
            }
            b1 = prev % a1;
        }
    }

    /**
     * Combines x, y and the seed into one int: three helper terms from k and t are folded into k,
     * four rounds exchange values between k and h, and a final mix uses x's low bits as a shift.
     */
    public int combinePair(int x, int y) {
        int[] parts = new int[3];
        int t = y ^ x ^ this.seed;
        int h = 119303006;
        int k = Integer.reverse(t) ^ 0x71c6b5e;
        parts[0] = k + t;
        parts[1] = k >>> (t & 0x1f);
        parts[2] = Integer.lowestOneBit(k) ^ 0x71c6b5e;
        for (int j = 0; j < 3; j++) {
            // Only the highest set bit of each part enters, plus an offset that depends on t.
            k ^= (Integer.highestOneBit(parts[j]) ^ k) - (119303006 - t);
        }
        for (int j = 4; j > 0; j--) {
            int m = j - 1;
            // Parsed as ((t | h) ^ (t & 0xe3)) == t.
            if (((t | h) ^ t & 0xe3) == t) {
                k = k + h - (h + h);
            } else {
                h += k + k - k * m;
            }
        }
        int u = (t + h) * 575 - (t - k);
        int w = t ^ u + t - (u ^ u);
        // Parsed as w ^ ((h ^ u) + (w >>> (x & 0x1f))).
        int z = w ^ (h ^ u) + (w >>> (x & 0x1f));
        return z ^ Integer.rotateLeft(z * u + Integer.rotateRight(z, this.seed & 0x1f), 6) - u;
    }

    /**
     * Passes x through a new IntScrambler and keys and mixes the scrambled value, which enters at
     * the start, inside u and again at the end; x itself enters only through that value.
     */
    public int chainMix(int x) {
        int scrambled = new IntScrambler().scramble(x);
        int t = this.seed ^ scrambled;
        int k = Integer.bitCount(t) ^ 0x71c682d;
        for (int j = 0; j < 2; j++) {
            // An unsigned right shift of this positive constant leaves it unchanged only for a
            // shift of zero, so this branch runs when the low five bits of k are all zero.
            if (119302189 >>> (k & 0x1f) == 119302189) {
                t -= 119302189 * k + (t - k);
            } else {
                t ^= k - 119302189;
            }
        }
        // t ^ t is zero, so u is the constant minus (t + scrambled) * 505.
        int u = 119302189 - (t ^ t ^ (t + scrambled) * 505);
        for (int j = 4; j > 0; j--) {
            if (Integer.rotateLeft(k, k & 0x1f) != t) {
                k -= u + u;
            } else {
                t -= t - this.seed - (u ^ t);
            }
        }
        int w = u - (t + k) * 621;
        return w - scrambled ^ t ^ Integer.rotateLeft(w, 21) - (k + w * k);
    }

    /**
     * Mixes each of the first 32 elements into an int with chained state, then sorts the mixed
     * values in place by selection sort, descending when asked, so the result no longer lines up
     * with input positions. With at most 32 values the sort makes at most 496 comparisons.
     */
    public int[] mixAndSort(int[] data, boolean descending) {
        int localSeed = this.seed;
        int h = 119303009;
        int v = Integer.bitCount(localSeed) ^ 0x71c6b61;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int x = data[i];
            int t = Integer.rotateLeft(v, x & 0x1f) - (h - localSeed);
            v = Integer.rotateLeft(localSeed, t & 0x1f);
            // localSeed ^ localSeed is zero, so this branch runs when t is zero or negative.
            if ((localSeed ^ localSeed) >= t) {
                localSeed -= Integer.lowestOneBit(v) ^ v;
                v = (Integer.reverse(t) ^ localSeed) + v * localSeed;
            } else {
                t ^= Integer.rotateLeft(t, this.seed & 0x1f);
            }
            // v ^ v and the two t terms cancel, leaving h equal to x.
            h = t ^ (x ^ t ^ (v ^ v));
            // Parsed as (localSeed & 0x132) ^ (localSeed | h).
            localSeed = localSeed & 0x132 ^ (localSeed | h);
            out[i] = Integer.rotateLeft(h, 18) ^ localSeed ^ v;
        }
        // Selection sort of the mixed values
        for (int i = 0; i < count; i++) {
            // Each pass finds the extreme of out[i..count - 1] and swaps it into position i; the
            // strict comparison keeps the earliest of equal values as best.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order: per character four terms are built from the current
     * k, h, v and the character, then each is folded into h by h = 2h - term. Returns
     * (rotateLeft(h, 30) + k) ^ v.
     */
    public int hashChars(String s, int seed) {
        int v = seed ^ this.seed;
        int h = 119302667;
        int k = Integer.bitCount(v) ^ 0x71c6a0b;
        String safe = (s == null) ? "" : s;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            // A new array per character; all four terms come from the state before h changes.
            int[] terms = new int[4];
            char c = safe.charAt(i);
            terms[0] = k << (k & 0x1f);
            terms[1] = Integer.rotateRight(h, c & 0x1f);
            terms[2] = (v + k) * 467;
            terms[3] = (k | v) ^ k & 0x10;
            for (int j = 0; j < 4; j++) {
                h += h - terms[j];
            }
            k ^= v - k;
            // Three rounds rebuild k from its square and v; v does not change inside them.
            for (int j = 0; j < 3; j++) {
                int t = k + (k + v);
                k = t ^ t * t + (t + v) * 371;
            }
            int u = h - ((c | h) ^ h & 0xf2 ^ Integer.rotateLeft(v, v & 0x1f));
            // u - u is zero, so h simply becomes u.
            h = u + (u - u);
            v = Integer.rotateRight(v, h & 0x1f) ^ v + k;
        }
        return Integer.rotateLeft(h, 30) + k ^ v;
    }

    /**
     * Maps x and the seed to one int in a fixed number of steps; x enters through v at the start
     * and again in h, u and the mode branches, and the result is rotateLeft(w, 14) ^ t ^ u.
     */
    public int scrambleInt(int x) {
        int v = this.seed ^ x;
        int h = 119303008;
        int k = Integer.bitCount(v) ^ 0x71c6b60;
        int t = v + (((v | k) ^ v & 0x20) - Integer.rotateLeft(v, k & 0x1f));
        for (int j = 0; j < 4; j++) {
            // h + j and t are compared as signed ints; when h + j is at least t, h is rebuilt from
            // t and x.
            if (h + j >= t) {
                h = this.seed * t + k * x;
            } else {
                t ^= k + j - (k + k);
            }
        }
        int u = k + (this.seed ^ t ^ (k ^ x));
        int w = h + (Integer.rotateLeft(u, h & 0x1f) ^ t - h);
        // Parsed as (u - t) & 3, choosing which of t, u or w gets a last update.
        int mode = u - t & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    u -= x ^ w;
                } else {
                    t += (x + w) * 653 ^ u - u;
                }
            } else {
                t = w + u - (t + this.seed) * 197;
            }
        } else {
            w -= u * w;
        }
        return Integer.rotateLeft(w, 14) ^ t ^ u;
    }

    /**
     * Maps x and the seed to one int: a mode from the low two bits of k shifted by the seed picks
     * one starting update, one round mixes v and t, and the result combines x * k with the rest
     * under a rotation by 29.
     */
    public int foldInt(int x) {
        int v = this.seed ^ x;
        int h = 119302926;
        int k = Integer.reverseBytes(v) ^ 0x71c6b0e;
        int localSeed = this.seed;
        // With the default seed the shift is 8, which clears the low two bits, so mode is 0; a
        // seed whose low five bits are zero keeps k's own low bits.
        int mode = k << (localSeed & 0x1f) & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    if (mode != 3) {
                        k += Integer.rotateLeft(119302926, x & 0x1f) - (k >>> (v & 0x1f));
                    } else {
                        h = 119302926 - ((localSeed + 119302926) * 297 ^ (v + v) * 773);
                    }
                } else {
                    // 238605852 is twice h's starting value.
                    k -= 238605852;
                }
            } else {
                v -= (119302926 + v) * 191 + (v - localSeed);
            }
        } else {
            v += v ^ k ^ v << (x & 0x1f);
        }
        int t = h ^ (k ^ v) - (h >> (v & 0x1f));
        // Runs once, with m = 0.
        for (int j = 1; j > 0; j--) {
            int m = j - 1;
            v = (v + t) * 139;
            t -= (k ^ t) - (k - m);
        }
        int u = t ^ k * this.seed;
        // Parsed as (rotateLeft(..., 29) + k) ^ (v - (k << (v & 0x1f))).
        return Integer.rotateLeft(x * k + ((u ^ (u - this.seed ^ (u + x) * 683)) + this.seed), 29) + k ^ v - (k << (v & 0x1f));
    }

    /**
     * Blends x, y and the seed into one int: a signed comparison of the constant XOR t with t
     * picks one of two starting updates, then two rounds let h or t absorb the other state.
     */
    public int blendPair(int x, int y) {
        int t = y ^ x ^ this.seed;
        int h = 119302875;
        int k = Integer.reverse(t) ^ 0x71c6adb;
        if ((0x71c6adb ^ t) <= t) {
            int u = k - (Integer.reverseBytes(x) ^ t);
            // u | u is u, so k becomes (u & ~0x2c1) - (t + t) * 183.
            k = (u & 0x2c1 ^ (u | u)) - (t + t) * 183;
        } else {
            t -= Integer.rotateLeft(k, this.seed & 0x1f);
        }
        for (int j = 2; j > 0; j--) {
            int m = j - 1;
            if (((t | k) ^ t & 0x143) < h) {
                h ^= Integer.reverseBytes(x) ^ k;
            } else {
                t = (Integer.lowestOneBit(t) ^ k) + (k >> (m & 0x1f));
            }
        }
        int w = Integer.bitCount(this.seed) ^ k ^ (t - ((x | h) ^ h & 0xef) ^ this.seed);
        // Parsed as w ^ (rotateLeft(h, 20) + (k - (w >>> (k & 0x1f)))).
        return w ^ Integer.rotateLeft(h, 20) + (k - (w >>> (k & 0x1f)));
    }

    /**
     * Maps each character to a printable character in the range 32..95.
     */
    public String encodeString(String s) {
        // One output character per input character, up to 64, each from ' ' to '_'; every output
        // character depends on its input character and, through h and localSeed, on all earlier
        // ones.
        int localSeed = this.seed;
        Integer.reverse(localSeed);
        String safe = (s == null) ? "" : s;
        int len = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h = 119302301;
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            // t is taken from h before the inner rounds change h.
            int t = h << (localSeed & 0x1f);
            for (int j = 4; j > 0; j--) {
                // The character reaches h only as this shift amount, its low five bits; the whole
                // character enters later through w.
                int shift = c & 0x1f;
                h ^= Integer.rotateLeft(t, shift) - (t >>> shift);
                localSeed ^= (this.seed + localSeed) * 431;
            }
            int u = t - (localSeed - t);
            int w = Integer.rotateLeft(u, u & 0x1f) + (u & 0x22b ^ (u | u)) - ((h ^ h) + (c + h));
            // & 0x3f limits the mix to 0..63 before 32 is added.
            sb.append((char) (((Integer.rotateLeft(h, 9) ^ localSeed ^ w) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads the first 32 elements from last to first and files each, stored as x ^ v, under a key
     * from 0 to 8; the LinkedHashMap keeps keys in first-seen order and each list keeps that
     * reversed reading order. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] data) {
        int localSeed = this.seed;
        int h = 119302730;
        int v = Integer.reverseBytes(localSeed) ^ 0x71c6a4a;
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int x = data[count - 1 - i];
            int t = h - ((h | localSeed) ^ h & 0x344);
            for (int j = 2; j > 0; j--) {
                int m = j - 1;
                // m is 1 then 0, compared as a signed value with t >> (t & 0x1f).
                if (t >> (t & 0x1f) != m) {
                    t ^= v + x;
                } else {
                    v ^= this.seed + localSeed;
                }
            }
            h = t & 0xac ^ (t | v);
            Integer.bitCount(this.seed);
            for (int j = 0; j < 4; j++) {
                // Four rounds of h = h + h * h with wrapping.
                h += h * h;
            }
            int u = v + (v ^ h);
            v = u - (u >> (localSeed & 0x1f));
            // The sign bit is masked off before % 9, so the key lies in 0..8.
            int key = ((Integer.rotateLeft(h, 9) + v ^ localSeed) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(key);
            // The list is created on first use of a key; later elements with that key append to
            // it.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(x ^ v);
        }
        return groups;
    }

    /**
     * Groups the first 32 elements, in input order, under keys 0..9 in a TreeMap, so iteration
     * yields keys ascending whatever order they first appeared in. Each stored value is x ^ w,
     * with w built from the element and the chained state.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] data) {
        int localSeed = this.seed;
        Integer.reverseBytes(localSeed);
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        int h = 119302254;
        for (int i = 0; i < count; i++) {
            int x = data[i];
            int t = localSeed + x;
            // The mode depends only on localSeed and the seed, not on x, and selects whether t, h
            // or localSeed is adjusted.
            int mode = (Integer.bitCount(this.seed) ^ localSeed) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    localSeed += h - t;
                } else {
                    h -= h * localSeed;
                }
            } else {
                // Parsed as t += (t + h) ^ (h >>> (seed & 0x1f)).
                t += t + h ^ h >>> (this.seed & 0x1f);
            }
            int u = localSeed + (h << (localSeed & 0x1f) ^ (Integer.lowestOneBit(this.seed) ^ h)) ^ h + h;
            int w = t + (t - this.seed - Integer.rotateRight(t, t & 0x1f));
            localSeed = u - ((h >> (x & 0x1f)) - (this.seed + w));
            // Masked and reduced mod 10, so keys lie in 0..9.
            int key = ((Integer.rotateLeft(h, 17) + w ^ localSeed) & 0x7fffffff) % 10;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(x ^ w);
        }
        return groups;
    }

    /**
     * Produces min(count, 64) longs, and none for zero or negative counts; the step index i enters
     * each step, and count seeds v and k, so different counts start from different states.
     */
    public List<Long> generateLongs(int count) {
        int v = this.seed ^ count;
        int h = 119302965;
        int k = Integer.reverse(v) ^ 0x71c6b35;
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int t = h + (Integer.reverse(h) ^ k);
            int rotated = Integer.rotateLeft(t, v & 0x1f);
            int shift = t & 0x1f;
            int u = v - (rotated - Integer.rotateLeft(v, shift));
            // Parsed as (t - u) & 3.
            int mode = t - u & 3;
            if (mode != 0) {
                if (mode != 1) {
                    k -= ((this.seed | k) ^ k & 0x2c8) - (Integer.reverse(i) ^ t);
                } else {
                    t = k - t;
                }
            } else {
                t = Integer.rotateLeft(u, this.seed & 0x1f) - (k >> shift);
            }
            v = k - u;
            h = t - k ^ v + i;
            // lowestOneBit(0) is 0, so on the first step k just absorbs v.
            k += Integer.lowestOneBit(i) ^ v;
            // Packs rotateLeft(h, 30) ^ v ^ k in the upper half and h as unsigned in the lower
            // half.
            list.add((long) (Integer.rotateLeft(h, 30) ^ v ^ k) << 32 ^ h & 0xffffffffL);
        }
        return list;
    }

    /**
     * Hashes the first 64 characters in order under the seed argument and the field, returning
     * rotateLeft(h, 22) ^ v ^ k. v is never reassigned, so it stays seed ^ this.seed for the whole
     * string.
     */
    public int digestString(String s, int seed) {
        int v = seed ^ this.seed;
        int h = 119302800;
        int k = Integer.bitCount(v) ^ 0x71c6a90;
        String safe = (s == null) ? "" : s;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            // k ^ k is zero, so t is 0 on every character, its rotations are 0, and k becomes v ^
            // seed before the branch.
            int t = k ^ k;
            int u = h ^ (h + v) * 365 + Integer.rotateLeft(t, t & 0x1f);
            h = u ^ (Integer.rotateRight(t, u & 0x1f) ^ (v + u) * 981);
            k = t + (v ^ this.seed ^ t * v);
            // h shifted left by the seed's low five bits is compared with the character as signed
            // values; the character enters h only through the shift c & 0x1f in the first branch.
            if (h << (this.seed & 0x1f) >= c) {
                h = h + (v >>> (c & 0x1f) ^ (Integer.reverseBytes(k) ^ k)) ^ v * v;
            } else {
                k -= v + h - (Integer.highestOneBit(this.seed) ^ k);
            }
        }
        return Integer.rotateLeft(h, 22) ^ v ^ k;
    }

    /**
     * 64-bit hash of the first 32 longs in order; each value, folded by XORing its halves, enters
     * localSeed at the end of its step and reaches h and v only on the next step, so the last
     * value affects just the upper half of the result.
     */
    public long hashLongs(long[] values) {
        int localSeed = this.seed;
        int h = 119302380;
        int v = Integer.reverse(localSeed) ^ 0x71c68ec;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int t = localSeed ^ v >>> (h & 0x1f);
            h += t * this.seed ^ v - localSeed;
            int u = t ^ t - this.seed;
            v -= Integer.rotateRight(v, v & 0x1f);
            // u shifted right unsigned by the seed's low bits is compared with v; on a match u and
            // v are rebuilt, otherwise h absorbs u.
            if (u >>> (this.seed & 0x1f) == v) {
                u -= u - v ^ h + u;
                v = this.seed * h;
            } else {
                h ^= u;
            }
            localSeed = u ^ Integer.rotateLeft(v, v & 0x1f) ^ (int) (value ^ value >>> 32);
        }
        return (long) (Integer.rotateLeft(h, 9) - v ^ localSeed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Groups the first 32 elements, in order, under keys 0..14 in a LinkedHashMap ordered by first
     * appearance of each key; each list stores x ^ v, using v after that element's update.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] data) {
        int localSeed = this.seed;
        int h = 119302286;
        int v = Integer.reverseBytes(localSeed) ^ 0x71c688e;
        int count = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int x = data[i];
            // Sets h to h * (1 - localSeed) with wrapping.
            h -= h * localSeed;
            localSeed -= ((localSeed | x) ^ localSeed & 0x1d0) + (Integer.bitCount(v) ^ h);
            v += (h | localSeed) ^ h & 0x26d;
            for (int j = 0; j < 3; j++) {
                // localSeed - localSeed is zero, so each round sets localSeed to (localSeed + v) *
                // 813.
                localSeed = (localSeed + v) * 813 + (localSeed - localSeed);
            }
            int key = ((Integer.rotateLeft(h, 16) ^ localSeed ^ v) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(key);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key, list);
            }
            list.add(x ^ v);
        }
        return groups;
    }

    /**
     * Builds running negative sums: out[i] is minus the wrapping sum of the packed values of steps
     * 0..i, so out[i - 1] - out[i] recovers step i's value. Each packed value's lower half is the
     * fixed constant, so only the upper half varies with state.
     */
    public long[] subtractPrefixes(int[] data) {
        int localSeed = this.seed;
        int k = Integer.reverseBytes(localSeed) ^ 0x71c68f1;
        int count = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[count];
        long r = 0L;
        for (int i = 0; i < count; i++) {
            int x = data[i];
            for (int j = 1; j > 0; j--) {
                // Runs once; x enters localSeed here.
                localSeed -= 119302385 - x + (k & 0x81 ^ (k | this.seed));
                k += 0x71c6880 ^ k - this.seed;
            }
            int t = k ^ k * this.seed + ((k | localSeed) ^ k & 0x29e) ^ Integer.rotateLeft(localSeed, this.seed & 0x1f);
            // Rotating the constant by 17 gives a fixed value, so this is (localSeed + t) * 223
            // minus a constant.
            int u = (localSeed + t) * 223 - Integer.rotateRight(119302385, 17);
            localSeed = u ^ (u + this.seed) * 393;
            k = t - (Integer.lowestOneBit(this.seed) ^ t ^ 0x38e);
            // Shift and & bind before ^, so the term is (upper << 32) ^ the masked constant.
            r -= (long) (Integer.rotateLeft(119302385, 21) ^ localSeed ^ k) << 32 ^ 119302385 & 0xffffffffL;
            out[i] = r;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in reading order, into pieces that join back to them,
     * closing a piece whenever bits 0 and 2 of the mix (mask 5) are both zero; returns them as an
     * array, empty for null or empty input.
     */
    public String[] splitToArray(String s) {
        int localSeed = this.seed;
        int h = 119302838;
        int v = Integer.reverse(localSeed) ^ 0x71c6ab6;
        String safe = (s == null) ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            // Parsed as localSeed ^= (v | localSeed) ^ (v & 0x279).
            localSeed ^= (v | localSeed) ^ v & 0x279;
            int t = h ^ (Integer.reverse(h) ^ localSeed) - Integer.rotateRight(v, localSeed & 0x1f);
            h = t + v + t * localSeed;
            for (int j = 0; j < 3; j++) {
                // Each round replaces h with a rotation of v unless h ^ v equals localSeed, in
                // which case localSeed absorbs the byte-reversed seed.
                if ((h ^ v) != localSeed) {
                    h = Integer.rotateRight(v, v & 0x1f);
                } else {
                    localSeed ^= Integer.reverseBytes(this.seed);
                }
            }
            for (int j = 3; j > 0; j--) {
                // The wrapped product is compared with 9.
                if ((h + localSeed) * 785 == 9) {
                    v ^= (v | h) ^ v & 0x314;
                } else {
                    localSeed += Integer.rotateLeft(h, h & 0x1f);
                }
            }
            // The character is never mixed into the state, so where pieces break depends only on
            // position and the seed, not on the text.
            sb = sb.append(c);
            if (((Integer.rotateLeft(h, 8) - v ^ localSeed) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies the map into a LinkedHashMap in iteration order, appending to each prefixed key a hex
     * suffix built from the key's String.hashCode and from localSeed, which carries state from
     * earlier entries, so one key can get different suffixes at different positions. A null map
     * gives an empty map, a null prefix acts as "", null keys and values become "null", and a
     * later equal composed key replaces an earlier one.
     */
    public Map<String, String> prefixMapKeysByHashCode(Map<String, String> map, String prefix) {
        int localSeed = this.seed;
        int k = 0x71c6820 ^ Integer.reverseBytes(localSeed);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pref = (prefix == null) ? "" : prefix;
        for (var entry : map.entrySet()) {
            String base = String.valueOf(entry.getKey());
            int hash = base.hashCode();
            Integer.reverse(hash);
            // Wrapping multiply of the key hash plus k.
            int t = (hash + k) * 795;
            int u = localSeed * k;
            for (int j = 0; j < 4; j++) {
                int sum = t + u;
                // t takes the sum when the wrapped t + u exceeds u as a signed value; otherwise u
                // is reduced.
                if (sum > u) {
                    t = sum;
                } else {
                    u -= (u ^ t) + Integer.rotateRight(u, j & 0x1f);
                }
            }
            // localSeed is rebuilt from u alone, carrying this entry's state into the next.
            localSeed = (u + k) * 769;
            // toHexString gives unsigned lowercase hex without leading zeros.
            out.put(pref + base + Integer.toHexString(Integer.rotateLeft(t, 25) - k ^ localSeed), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order under the seed argument and the field; each
     * character multiplies into h, and the result is rotateLeft(h, 25) ^ v ^ k.
     */
    public int weighString(String s, int seed) {
        int v = seed ^ this.seed;
        int h = 119302628;
        int k = Integer.reverseBytes(v) ^ 0x71c69e4;
        String safe = (s == null) ? "" : s;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            // Runs once with m = 0, so the test is v > 11 as a signed value.
            for (int j = 1; j > 0; j--) {
                int m = j - 1;
                if (Integer.rotateRight(v, m & 0x1f) > 11) {
                    // Parsed as v -= seed ^ v ^ (v + seed).
                    v -= this.seed ^ v ^ v + this.seed;
                } else {
                    k = k * k + Integer.rotateRight(v, v & 0x1f);
                }
            }
            // The character enters the state only here, through h * c.
            int t = h * c;
            int u = t + t * t;
            h = u + (k + k - (u ^ this.seed)) - (this.seed * k - Integer.rotateRight(v, k & 0x1f));
        }
        return Integer.rotateLeft(h, 25) ^ v ^ k;
    }

    /**
     * Walks the first 64 characters from last to first, closing a piece whenever bit 1 of the mix
     * is zero; the pieces join to those characters reversed and are returned as an array.
     */
    public String[] splitToArrayReversed(String s) {
        int localSeed = this.seed;
        int h = 119302249;
        int v = Integer.bitCount(localSeed) ^ 0x71c6869;
        String safe = (s == null) ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            // Three rounds; after localSeed takes in h and the character, the h update reduces to
            // h = localSeed.
            for (int j = 3; j > 0; j--) {
                localSeed ^= (h + c) * 359;
                h += (localSeed ^ localSeed) - (h - localSeed);
            }
            h -= (v + c) * 297;
            int t = localSeed ^ h * v;
            // The mode depends on v and the seed's highest set bit, not directly on the character.
            int mode = (Integer.highestOneBit(this.seed) ^ v) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            Integer.rotateLeft(t, v & 0x1f);
                        } else {
                            t -= v + v + (h - t);
                        }
                    } else {
                        t ^= v + t;
                    }
                }
            } else {
                h = t - v;
            }
            // Parsed as t ^ (h * t).
            localSeed = t ^ h * t;
            v = (this.seed | h) ^ h & 0x20b;
            sb = sb.append(c);
            if (((Integer.rotateLeft(h, 23) ^ localSeed ^ v) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies the map into a LinkedHashMap in iteration order, appending a hex suffix after prefix
     * and key. Neither key nor value enters the state, so the suffix depends only on the seed and
     * the entry's position; null map, prefix, key and value are handled as in prefixMapKeys.
     */
    public Map<String, String> prefixMapKeysChained(Map<String, String> map, String prefix) {
        int localSeed = this.seed;
        int k = 0x71c68fb ^ Integer.bitCount(localSeed);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        String pref = (prefix == null) ? "" : prefix;
        for (var entry : map.entrySet()) {
            String base = String.valueOf(entry.getKey());
            // t is fixed for this entry before the four rounds change k and localSeed.
            int t = k * k + ((k | localSeed) ^ k & 0x32c);
            for (int j = 0; j < 4; j++) {
                localSeed -= k + k;
                // Parsed as k -= (lowestOneBit(k) ^ k) + k * t, where lowestOneBit(k) ^ k is k
                // with its lowest set bit cleared.
                k -= (Integer.lowestOneBit(k) ^ k) + k * t;
            }
            int u = localSeed + this.seed * localSeed;
            // highestOneBit(k) ^ k is k with its top set bit cleared.
            localSeed = (Integer.highestOneBit(k) ^ k) - (u ^ Integer.reverseBytes(u));
            out.put(pref + base + Integer.toHexString(Integer.rotateLeft(t, 4) ^ localSeed ^ k), String.valueOf(entry.getValue()));
        }
        return out;
    }
}
