/*
 * Holds a mutable int seed in state and uses it with each method's arguments to derive
 * deterministic digests, sorted hash arrays, byte and string transforms, bucket histograms, splits
 * and re-keyed maps. Every method copies state into locals at the start and walks a bounded prefix
 * of its input, usually 32 elements, 64 characters or 16x16 cells, evolving those locals before
 * packing them into the result. No method assigns state, so a result depends only on state and the
 * arguments. The methods don't call one another; only mixInt reaches outside, through IntHasher.
 * Null inputs are treated as empty, and the matrix methods skip null rows.
 */
package app.hash93;

import app.hash54.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Hash and mixing primitives driven by a shared integer state. */
public final class HashMixer4 {
    /**
     * Seed read by every method, often several times in one call; because it is public and
     * non-final, writing it changes every later output, and a write made during another thread's
     * call can mix old and new values within that one result.
     */
    public int state = 879723;
    public final long key;

    public HashMixer4() {
        key = 430497204L;
    }

    /** Hashes up to 32 longs into a single long digest. */
    public long hashLongs(long[] values) {
        int mixed = this.state;
        int h = Integer.reverseBytes(mixed) ^ 0x19a8de7d;
        // Only the first 32 entries are visited; each round advances h and mixed from state and
        // their previous values, so the digest is fixed by state and by n = min(length, 32), e.g.
        // a 40-entry array gives 32 rounds.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            int t = Integer.rotateRight(430497405, this.state & 0x1f) - (mixed << (h & 0x1f));
            h += Integer.rotateRight(430497405, this.state & 0x1f);
            // Precedence matters throughout this class: + and - bind tighter than shifts, shifts
            // tighter than &, and & tighter than ^, so a ^ b & c means a ^ (b & c).
            int u = t + (((0x19a8de7d | h) ^ 0x75) - (h + h) * 931);
            int current = this.state;
            mixed = u & 0x127 ^ (u | current);
            // Parsed as (430497405 - current) & 3, giving 0 to 3; current is state and fixed for
            // the call, so every round takes the same branch, with 2 and 3 both reaching the first
            // assignment below.
            int branch = 430497405 - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixed = (h + current) * 561 - current * h;
                } else {
                    h = (h + mixed) * 123 + (current + mixed);
                }
            } else {
                mixed = mixed * h ^ mixed;
            }
        }
        // High 32 bits come from (rotated constant + h) ^ mixed; because & binds before ^, the low
        // 32 bits are the constant zero-extended and don't vary with the loop.
        return (long) (Integer.rotateLeft(430497405, 4) + h ^ mixed) << 32 ^ 430497405 & 0xffffffffL;
    }

    /** Mixes an integer with the value produced by {@link IntHasher#mixIntAlt}. */
    public int mixInt(int value) {
        // A fresh IntHasher is created on every call; its result base seeds x and also picks the
        // shift amount below.
        int base = new IntHasher().mixIntAlt(value);
        int x = state ^ base;
        int bits = Integer.bitCount(x) ^ 0x19a8dea7;
        // Reads as ((x >> (base & 31)) - (bits + 430497447) * 643) ^ bits; the arithmetic shift
        // copies x's sign bit, so a negative x shifted by 31 gives -1.
        int h = (x >> (base & 0x1f)) - (bits + 430497447) * 643 ^ bits;
        // x - x is zero, so r starts as x - (state + x) * 891, with int overflow wrapping
        // silently.
        int r = x + (x - x - (state + x) * 891);
        Integer.rotateRight(430497447, h & 0x1f);
        for (int i = 0; i < 3; i++) {
            // h is fixed inside this loop and (h | h) ^ h & 0x3d2 reduces to h with the 0x3d2 bits
            // cleared, so each of the three rounds adds that same amount after re-mixing r.
            r = (r & 0x2ad ^ (r | 0x19a8dea7)) + ((h | h) ^ h & 0x3d2);
        }
        return h ^ (r ^ Integer.rotateLeft(430497447, 10));
    }

    /** Derives a hash for each input value and selection-sorts the results. */
    public int[] sortInts(int[] input, boolean descending) {
        int mixed = this.state;
        int reversed = Integer.reverseBytes(mixed);
        int h = 430497662;
        // x is derived once and never reassigned, so only h and mixed carry information from one
        // element to the next.
        int x = reversed ^ 0x19a8df7e;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] steps = new int[2];
            int v = input[i];
            // mixed moves by a state- and h-dependent amount every element, so the same value at
            // index 0 and index 1 meets a different mixed.
            mixed -= Integer.reverse(this.state) ^ h;
            int t = (Integer.lowestOneBit(x) ^ h) + (h ^ Integer.highestOneBit(v));
            int r = t + (t ^ x);
            steps[0] = (x + r) * 319;
            steps[1] = Integer.highestOneBit(r) ^ r;
            for (int j = 0; j < 2; j++) {
                int step = steps[j];
                // Parsed as (r >> (step & 31)) ^ (r + step); the two precomputed steps are applied
                // in array order.
                r = r >> (step & 0x1f) ^ r + step;
            }
            h = r ^ (v + r) * 429 - (Integer.reverseBytes(r) ^ mixed);
            out[i] = Integer.rotateLeft(h, 19) + x ^ mixed;
        }
        // Selection sort by signed int comparison: each pass finds the smallest remaining value,
        // or the largest when descending, and swaps it into position i; n is at most 32. Example:
        // hashes [5, -3, 7] become [-3, 5, 7], or [7, 5, -3] when descending. The link between
        // input positions and outputs is not kept.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best == i, which leaves the array as it was.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Transforms up to 32 bytes into a new byte array. */
    public byte[] transformBytes(byte[] input, int salt) {
        // The salt enters only through x, so changing the salt changes the starting x and
        // everything derived from it.
        int x = salt ^ state;
        int bits = Integer.bitCount(x);
        int h = 430498106;
        int y = bits ^ 0x19a8e13a;
        int n = input == null ? 0 : Math.min(input.length, 32);
        // Output length equals the number of bytes read: a 50-byte input yields 32 bytes and null
        // yields an empty array.
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            // v is a signed byte, so 0xFF enters the product as -1, not 255.
            y ^= Integer.rotateRight(x, x & 0x1f) - y * v;
            x -= (Integer.reverse(x) ^ x) + (v ^ x);
            h ^= Integer.rotateRight(h, x & 0x1f);
            for (int t = 0; t < 3; t++) {
                // x and y don't change inside this loop, so the same quantity is subtracted from h
                // three times.
                h -= ((x | y) ^ x & 0x25d) + ((x | x) ^ x & 0x273);
            }
            // The cast keeps only the low 8 bits of (rotateLeft(h, 19) + y) ^ x.
            out[i] = (byte) (Integer.rotateLeft(h, 19) + y ^ x);
        }
        return out;
    }

    /** Groups transformed ints into 14 hash buckets, reading the input from the end. */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int mixed = this.state;
        int reversed = Integer.reverseBytes(mixed);
        int h = 430497536;
        int x = reversed ^ 0x19a8df00;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Elements are consumed from the last of the first n back toward index 0, so for a
            // 40-element array indices 31 down to 0 are read and 32 to 39 are ignored.
            int v = input[n - 1 - i];
            // The shift happens first and the comparison is signed, so a shift that sets the sign
            // bit fails it; after the first element h is zero, so this test fails for every later
            // element and mixed changes at most once.
            if (h << (x & 0x1f) >= 29) {
                mixed = (mixed + v) * 69;
            }
            int idx = 4;
            do {
                if ((Integer.reverse(x) ^ mixed) > idx) {
                    Integer.bitCount(v);
                }
            } while (--idx > 0);
            // h becomes zero on every element, so x grows by mixed each step and the rotateLeft(h,
            // 21) term in the bucket below contributes nothing.
            h = mixed - mixed;
            x += mixed ^ h;
            // Masking the sign bit keeps the remainder in 0 to 13; a value of -5 masks to
            // 2147483643, and 2147483643 % 14 is 11.
            int bucket = ((Integer.rotateLeft(h, 21) ^ mixed ^ x) & 0x7fffffff) % 14;
            // The stored entry is v ^ x, not v, and keys appear in the map in order of first use;
            // buckets that receive nothing have no key at all.
            grouped.computeIfAbsent(bucket, ignored -> new ArrayList<>()).add(v ^ x);
        }
        return grouped;
    }

    /** Prefixes map keys and appends a hash-derived hex suffix, preserving insertion order. */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int mixed = this.state;
        int reversed = Integer.reverseBytes(mixed);
        int h = 430498022;
        int x = reversed ^ 0x19a8e0e6;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty result; a null prefix becomes the empty string, and null keys
        // or values become the text null through String.valueOf.
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key's text reaches the mixing only through kh & 31, the shift amount on the
            // first branch below.
            int kh = k.hashCode();
            int t = x + (mixed - x + ((x | h) ^ x & 0x1bf));
            int current = this.state;
            // Parsed as ((t | current) ^ (t & 0x6c)) == t.
            if (((t | current) ^ t & 0x6c) == t) {
                mixed += h + current ^ mixed << (kh & 0x1f);
            } else {
                int shift = t & 0x1f;
                Integer.rotateRight(t, shift);
                Integer.rotateRight(h, shift);
            }
            // x and h carry into the next entry, so a key's suffix depends on every entry before
            // it in the input map's iteration order.
            x = t ^ (this.state + mixed) * 77;
            h = x >>> (x & 0x1f);
            // toHexString prints unsigned lowercase hex without leading zeros, e.g. 255 gives ff
            // and -1 gives ffffffff; if two composed keys coincide, put keeps the later value at
            // the earlier key's position.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 26) - x ^ mixed), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Hashes up to 16x16 matrix cells, reading each row from its end. */
    public long hashMatrix(int[][] matrix) {
        int mixed = this.state;
        int reversed = Integer.reverseBytes(mixed);
        int h = 430497493;
        int x = reversed ^ 0x19a8ded5;
        // At most 16 rows and 16 cells per row are read; null rows are skipped and shorter rows
        // simply contribute fewer cells.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int y = 0; y < rows; y++) {
            int[] row = matrix[y];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Cells are taken right to left within each row, so row {1, 2, 3} is visited as 3,
                // 2, 1; mixed stays equal to state for the whole call.
                int v = matrix[y][cols - 1 - c];
                int idx = 4;
                // Runs four times with idx 4, 3, 2, 1; each pass re-tests (h + idx) * 389 against
                // the x it may have just changed.
                do {
                    if ((h + idx) * 389 != x) {
                        x -= (Integer.lowestOneBit(h) ^ x) - (mixed + v);
                    } else {
                        h ^= (mixed | x) ^ mixed & 0x16;
                    }
                } while (--idx > 0);
                // mixed - mixed is zero, so t reduces to h + (mixed >> (x & 31)).
                int t = h + (mixed - mixed ^ mixed >> (x & 0x1f));
                x += t * x + (Integer.bitCount(x) ^ mixed);
                // (t | t) ^ t & 0x191 equals t with the 0x191 bits cleared, which is XORed into t
                // squared.
                h = t * t ^ ((t | t) ^ t & 0x191);
            }
        }
        // High 32 bits come from (rotateLeft(h, 16) - x) ^ mixed and the low 32 bits are h
        // zero-extended, so h = -1 fills them with 0xFFFFFFFF without touching the high half.
        return (long) (Integer.rotateLeft(h, 16) - x ^ mixed) << 32 ^ h & 0xffffffffL;
    }

    /** Generates up to 64 longs derived from the seed and the mixer state. */
    public List<Long> generateLongs(int seed) {
        // The seed is used twice: XORed into the starting x and, below, as the count.
        int x = state ^ seed;
        int reversed = Integer.reverse(x);
        int h = 430497746;
        int y = reversed ^ 0x19a8dfd2;
        List<Long> out = new ArrayList<>();
        // The count is the seed clamped to 0..64: seed -5 gives an empty list, 10 gives 10 values
        // and 100 gives 64.
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            if ((h + h) * 715 != y) {
                // h - h is zero, so t is just h.
                int t = h ^ h - h;
                h = t - (Integer.bitCount(i) ^ t ^ ((x | y) ^ x & 0x351));
            } else {
                x ^= (x | y) ^ x & 0x372 ^ y * i;
            }
            // Parsed as (h ^ ((h ^ i) + state * x)) - i, so the loop index enters both inside and
            // outside the XOR.
            h = (h ^ (h ^ i) + state * x) - i;
            y ^= (y | i) ^ y & 0x86;
            // Each value packs (rotateLeft(h, 23) - y) ^ x into the high half and h into the low
            // half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 23) - y ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /** Returns the last index whose derived value equals the target, or -1. */
    public int indexOfHash(int[] input, int target) {
        // target is mixed into the starting x, so the derived value compared against target
        // depends on target itself.
        int x = state ^ target;
        int h = 0x19a8df37 ^ Integer.bitCount(x);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // r combines the running x with the element, so each element's derived value also
            // depends on all earlier elements.
            int r = x + v + (Integer.bitCount(v) ^ x);
            // Runs exactly once with next = 0, so the t >> (next & 31) term below is t >> 0, which
            // is t.
            for (int round = 1; round > 0; round--) {
                int next = round - 1;
                int t = h - (r << (state & 0x1f) ^ ((r | r) ^ r & 0x3cc));
                h = t - ((t << (r & 0x1f)) + (t >> (next & 0x1f)));
            }
            int m;
            if (r + v != x) {
                int d = x - state;
                // h ^ h and d ^ d are zero, so m is 0 on this branch.
                m = (h ^ h) + (d ^ d);
            } else {
                m = (Integer.reverse(r) ^ x) - (h + r) + x;
            }
            x = m - (m + h) * 201;
            h -= x - v;
            // found is overwritten on each match, so the last matching index wins: matches at 2
            // and 5 return 5, while no match, null or empty input return -1.
            if ((Integer.rotateLeft(r, 24) - h ^ x) == target) found = i;
        }
        return found;
    }

    /** Scales doubles by hash-derived factors. */
    public double[] scaleDoubles(double[] input) {
        int mixed = this.state;
        int reversed = Integer.reverse(mixed);
        int h = 430497844;
        int x = reversed ^ 0x19a8e034;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, so doubles that differ only
            // in the high word give the same bits.
            int bits = (int) Double.doubleToLongBits(input[i]);
            // mixed ^ mixed is zero; the line is parsed as h ^ (0 + ((state | h) ^ (h & 0x14c))).
            int r = h ^ (mixed ^ mixed) + ((this.state | h) ^ h & 0x14c);
            for (int t = 0; t < 3; t++) {
                r += (this.state ^ x) + (mixed + mixed);
                x ^= r >> (mixed & 0x1f) ^ r * mixed;
            }
            int d = mixed - Integer.rotateRight(mixed, x & 0x1f);
            // bits enters only here, through mixed, which then feeds h and this element's factor
            // as well as every later one.
            mixed = d - (bits * d - (d ^ x));
            h = r - ((Integer.reverse(x) ^ mixed) + r * mixed);
            int current = this.state;
            // Parsed as x ^= (x - current) ^ (x + current).
            x ^= x - current ^ x + current;
            // The multiplier (masked + 1) lies in 1 to 128 and the divisor |x| + 1 is at least 1;
            // x is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483649 rather
            // than overflowing. Example: a masked 3 with x = -7 scales by 4 / 8 = 0.5. Signs are
            // kept and NaN or infinite inputs stay NaN or infinite.
            out[i] = input[i] * (((Integer.rotateLeft(h, 29) + x ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /** Scales doubles by hash-derived factors that do not depend on the input values. */
    public double[] normalizeDoubles(double[] input) {
        // The factors depend only on state and the element's index, so two inputs of the same
        // length get identical per-position factors.
        int reversed = Integer.reverseBytes(state);
        int h = 430498066;
        int x = reversed ^ 0x19a8e112;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] output = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(input[i]);
            int r = (h + h) * 765;
            int t = 2;
            // Two passes, with t = 2 then 1, shifting h right by 2 and then by 1.
            do {
                r += x + x;
                h ^= h >> (t & 0x1f) ^ ((x | r) ^ x & 0x3e0);
            } while (--t > 0);
            int rotated = Integer.rotateRight(h, r & 0x1f);
            h -= r - h ^ Integer.rotateLeft(rotated, rotated & 0x1f);
            int m = (rotated + r) * 125 - (r + r);
            x = m ^ (state + r ^ ((h | m) ^ h & 0x11c));
            // Same factor shape as scaleDoubles, here with masked value r ^ (rotateLeft(h, 25) -
            // x), since - binds before ^.
            output[i] = input[i] * (((r ^ Integer.rotateLeft(h, 25) - x) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return output;
    }

    /** Folds up to 32 longs, read from the end, into a single long. */
    public long foldLongs(long[] input) {
        int mixed = this.state;
        int reversed = Integer.reverse(mixed);
        int h = 430497504;
        int x = reversed ^ 0x19a8dee0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            // Entries are read from the last of the first 32 back to index 0.
            long v = input[n - 1 - i];
            // Folds the 64-bit value to 32 bits by XORing its halves, e.g. 0x0000000100000002L
            // gives 1 ^ 2 = 3; h becomes 2h + folded.
            h += (int) (v ^ v >>> 32) + h;
            int t = x + (this.state + x) * 77;
            int u = t - Integer.rotateLeft(mixed, t & 0x1f);
            int shift = mixed & 0x1f;
            // shift is taken from mixed before this round's update and reused at the x assignment
            // below.
            int r = u + (u >>> shift);
            for (int j = 0; j < 4; j++) {
                // (h | h) ^ h & 0x30b is h with the 0x30b bits cleared; clearing is idempotent, so
                // four passes give the same h as one.
                h = h & 0x30b ^ (h | h);
            }
            int current = this.state;
            x = r ^ (r >>> shift) - (mixed + current) * 387;
            // Compares x squared, with wraparound, against h; only on a match is mixed left alone
            // and x perturbed instead.
            if (x * x != h) {
                mixed ^= h - mixed - Integer.rotateRight(h, x & 0x1f);
            } else {
                x ^= mixed ^ current;
            }
        }
        return (long) (Integer.rotateLeft(h, 26) ^ mixed ^ x) << 32 ^ h & 0xffffffffL;
    }

    /** Builds a 14-bucket histogram over the string's characters, read from the end. */
    public int[] bucketChars14(String input) {
        int mixed = this.state;
        int reversed = Integer.reverseBytes(mixed);
        int h = 430497655;
        int x = reversed ^ 0x19a8df77;
        // Only the first 64 characters are used, read backward: for a 100-character string,
        // characters 63 down to 0 are counted and 64 to 99 are ignored.
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int current = this.state;
            x ^= x - current + (Integer.reverseBytes(current) ^ h);
            // The rotation equals h only when state & 31 is zero or h's bit pattern repeats under
            // that rotation, as 0 and -1 do.
            if (Integer.rotateRight(h, this.state & 0x1f) == h) {
                int shift = x & 0x1f;
                h = Integer.rotateRight(h ^ (Integer.rotateLeft(x, shift) ^ mixed + h), shift);
            } else {
                mixed ^= Integer.rotateLeft(h, c & 0x1f);
            }
            h = h - Integer.rotateRight(mixed, mixed & 0x1f) - (x ^ mixed);
            // Each character adds (x & 3) + 1, between 1 and 4, to one of 14 buckets, so the total
            // lies between n and 4n; x = 6 adds 3.
            buckets[((Integer.rotateLeft(h, 31) - x ^ mixed) & 0x7fffffff) % 14] += (x & 3) + 1;
        }
        return buckets;
    }

    /** Splits the reversed string into non-empty pieces at hash-derived boundaries. */
    public String[] splitString(String input) {
        int mixed = this.state;
        int h = 0x19a8e00b ^ Integer.bitCount(mixed);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters come from the end of the first 64, so the pieces joined together spell
            // that prefix reversed, e.g. abc yields pieces that concatenate to cba.
            char c = s.charAt(n - 1 - i);
            for (int round = 3; round > 0; round--) {
                Integer.rotateRight(mixed, this.state & 0x1f);
            }
            int shift = mixed & 0x1f;
            int rotated = Integer.rotateRight(mixed, shift);
            int current = this.state;
            int sum = rotated + ((mixed | current) ^ mixed & 0x2e8);
            int rotatedSum = Integer.rotateRight(sum, current & 0x1f);
            int r = Integer.rotateLeft(mixed, shift) ^ rotatedSum ^ sum;
            int latest = this.state;
            // mixed is updated from the current character before the cut test below, so whether a
            // piece ends after c depends on c.
            mixed = (h << (latest & 0x1f)) - Integer.rotateRight(mixed, c & 0x1f);
            sb.append(c);
            // A piece ends after c when bits 1 and 2 of the tested value are both zero; rotateLeft
            // applies to r ^ (h - latest), and the result minus h is XORed with mixed.
            if (((Integer.rotateLeft(r ^ h - latest, 26) - h ^ mixed) & 6) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing partial piece is kept, so no piece is empty, and empty or null input
        // returns an empty array.
        if (sb.length() > 0) pieces.add(sb.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /** Returns the last index whose derived value equals the target, or -1. */
    public int findIndex(int[] input, int target) {
        int x = state ^ target;
        int h = 0x19a8df51 ^ Integer.bitCount(x);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int match = -1;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // z depends only on h and state, and the one-pass loop below replaces x with z >>> (z
            // & 31), discarding the previous x.
            int z = h >>> (state & 0x1f);
            for (int round = 1; round > 0; round--) {
                x = z >>> (z & 0x1f);
            }
            // x - (x + h) wraps to -h.
            int d = x - (x + h);
            // Parsed as h ^= (h | d) ^ (h & 0x26a).
            h ^= (h | d) ^ h & 0x26a;
            x = (d ^ Integer.rotateRight(h, state & 0x1f) + (d - v) ^ z) - (v + h) * 469;
            // Same last-match rule as indexOfHash: later matches overwrite earlier ones, and -1
            // means none.
            if ((Integer.rotateLeft(z, 28) - h ^ x) == target) match = i;
        }
        return match;
    }

    /** Hashes up to 16x16 matrix cells in row-major order. */
    public long hashGrid(int[][] matrix) {
        int mixed = this.state;
        int reversed = Integer.reverse(mixed);
        int h = 430497330;
        int x = reversed ^ 0x19a8de32;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // Cells are read left to right, row by row, at most 16 of each.
                int v = matrix[i][j];
                int rotated = Integer.rotateRight(x, mixed & 0x1f);
                int current = this.state;
                int t = h + (rotated - (h ^ current));
                x -= (mixed | current) ^ mixed & 0x1f4;
                for (int k = 0; k < 2; k++) {
                    // mixed ^ mixed is zero, so this tests x < 0. A negative x is zeroed on the
                    // first pass, after which the second pass adds mixed >> (state & 31) to t
                    // once; a non-negative x adds it on both passes.
                    if ((mixed ^ mixed) > x) {
                        x ^= x;
                    } else {
                        t += mixed >> (this.state & 0x1f);
                    }
                }
                h = t - (t + mixed) * 335;
                // The new mixed depends on h, so later cells see every earlier cell through both
                // mixed and x.
                int u = mixed ^ ((mixed + mixed) * 489 ^ (Integer.bitCount(mixed) ^ h));
                mixed = u ^ (x ^ u) - (x - h);
            }
        }
        return (long) (Integer.rotateLeft(h, 25) - x ^ mixed) << 32 ^ h & 0xffffffffL;
    }

    /** Builds a 13-bucket histogram over the string's characters, read from the end. */
    public int[] bucketChars13(String input) {
        int mixed = this.state;
        int reversed = Integer.reverse(mixed);
        int h = 430498110;
        int x = reversed ^ 0x19a8e13e;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from last to first.
            char c = s.charAt(n - 1 - i);
            h ^= mixed + mixed;
            int t = x - mixed * h;
            Integer.reverse(c);
            for (int j = 0; j < 2; j++) {
                // h doesn't change inside this loop, so mixed gains h with the 0x62 bits cleared,
                // twice.
                mixed += (h | h) ^ h & 0x62;
            }
            int u = t + ((c | mixed) ^ mixed & 0x39e);
            x = u - ((u | mixed) ^ u & 0xb5) + (mixed + h - (h ^ mixed));
            // Parsed as rotateLeft(h, 16) ^ mixed ^ x, masked non-negative and reduced modulo 13,
            // so indices run 0 to 12 with weight (x & 3) + 1 in 1 to 4.
            buckets[((Integer.rotateLeft(h, 16) ^ mixed ^ x) & 0x7fffffff) % 13] += (x & 3) + 1;
        }
        return buckets;
    }

    /** Mixes two integers through layered bit operations and shifts. */
    public int combine(int first, int second) {
        int x = second ^ first ^ state;
        int y = Integer.reverse(x) ^ 0x19a8de34;
        // The branch comes only from state, so for a given state every call takes the same path.
        int branch = (Integer.reverseBytes(state) ^ 0x19a8de34) & 3;
        if (branch != 0) {
            if (branch != 1) {
                x -= ((state | y) ^ y & 0x1ae) - (0x19a8de34 ^ x);
            } else {
                y -= 430497332 >>> (state & 0x1f);
            }
        } else {
            x -= 1451826680;
        }
        // The two x terms cancel, so m equals 0x19a8de34 ^ (y - 430497332), since - binds before
        // ^.
        int m = x ^ (0x19a8de34 ^ x ^ y - 430497332);
        // Parsed as 0x19a8de34 ^ m ^ (y << (state & 31)).
        int r = 0x19a8de34 ^ m ^ y << (state & 0x1f);
        int sum = y + first;
        int result;
        // This branch needs (y + first) * 967, with wraparound, to equal first exactly; result is
        // fixed before r is adjusted, so that adjustment affects only the return expression.
        if (sum * 967 == first) {
            result = m ^ y * r;
            r -= Integer.reverseBytes(r) ^ y;
        } else {
            result = m + (r << (first & 0x1f));
        }
        int diff = y - result;
        // Parsed as (rotateLeft(...) + diff) ^ result, where the rotated sum uses (first | y) ^ (y
        // & 0x327).
        return Integer.rotateLeft(r + (((first | y) ^ y & 0x327) + sum), 29) + diff ^ result;
    }

    /** Derives hash values for the input and insertion-sorts them. */
    public int[] insertionSort(int[] arr, boolean descending) {
        int mixed = this.state;
        int reversed = Integer.reverseBytes(mixed);
        int h = 430497253;
        int x = reversed ^ 0x19a8dde5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Three rounds with next = 2, 1, 0; on the last round rotateLeft by 0 leaves mixed
            // unchanged, so that round always takes the x ^= mixed - x branch.
            for (int round = 3; round > 0; round--) {
                int next = round - 1;
                if (Integer.rotateLeft(mixed, next & 0x1f) != mixed) {
                    h = this.state + x - mixed * x;
                } else {
                    x ^= mixed - x;
                }
            }
            // x - x is zero and the mixed and x terms cancel, so t equals x.
            int t = mixed ^ (mixed ^ x ^ x - x);
            int u = x - (h - this.state);
            Integer.reverseBytes(t);
            for (int j = 0; j < 4; j++) {
                h ^= (this.state | u) ^ u & 0x347;
            }
            int w = u + h;
            mixed = t + (w + h - Integer.rotateLeft(w, w & 0x1f));
            x = w ^ (w + mixed) * 643;
            out[i] = Integer.rotateLeft(h, 28) + x ^ mixed;
        }
        // Insertion sort: values larger than current, or smaller when descending, shift one slot
        // right until its place is found. The strict comparison stops at equal values, so [3, 1,
        // 2] becomes [1, 2, 3] with ties keeping their order.
        for (int i = 1; i < n; i++) {
            int current = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /** Builds an 11-bucket histogram over the string's characters. */
    public int[] charHistogram11(String input) {
        int mixed = this.state;
        int reversed = Integer.reverse(mixed);
        int h = 430498180;
        int x = reversed ^ 0x19a8e184;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            // Characters are read front to back from the first 64.
            char c = s.charAt(i);
            int current = this.state;
            int t = h + (x ^ current);
            int r = mixed ^ (current + mixed) * 847 + (x ^ x);
            int round = 2;
            int latest;
            // Two passes; latest keeps the state read in the final pass for the m computation
            // after the loop.
            do {
                latest = this.state;
                r += r * latest;
                // t ^ t is zero, so each pass XORs x * latest into t.
                t ^= (t ^ t) + x * latest;
            } while (--round > 0);
            int m = r ^ latest + x;
            int u = t ^ x + m - (t & 0xeb ^ t);
            mixed = m - (((m | u) ^ m & 0xca) + (Integer.reverse(u) ^ x));
            int last = this.state;
            h = u + ((u ^ last) - (c + u) * 581);
            x ^= Integer.rotateRight(h, last & 0x1f) + (x - x);
            // Eleven buckets: the masked non-negative value modulo 11 gives 0 to 10, weighted by
            // (x & 3) + 1.
            buckets[((Integer.rotateLeft(h, 22) - x ^ mixed) & 0x7fffffff) % 11] += (x & 3) + 1;
        }
        return buckets;
    }

    /** Returns running differences of per-value hashes as a long array. */
    public long[] cumulativeLongs(int[] input) {
        int mixed = this.state;
        int h = Integer.reverse(mixed) ^ 0x19a8e0e4;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        // acc is a long and each element subtracts a packed 64-bit term, so out[i] is the negated
        // running total with silent wraparound; terms 5 and 7 give [-5, -12].
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = h - (h * v + (Integer.reverseBytes(h) ^ 0x19a8e0e4));
            // The shift amount mixed & 31 is taken before this assignment; precedence makes the
            // line (mixed + (...)) ^ (430498020 * v - (t + 430498020) * 151).
            mixed = mixed + ((430498020 >>> (mixed & 0x1f)) + (mixed - t)) ^ 430498020 * v - (t + 430498020) * 151;
            h = t ^ mixed * 430498020 + (430498020 + v) * 683;
            for (int round = 3; round > 0; round--) {
                mixed -= (430498020 >>> (v & 0x1f)) + Integer.rotateRight(430498020, this.state & 0x1f);
                int current = this.state;
                h += mixed + current - Integer.rotateLeft(mixed, current & 0x1f);
            }
            // Only the high half varies with the data; & binds before ^, so the low 32 bits of
            // each term come from the constant alone.
            acc -= (long) (Integer.rotateLeft(430498020, 12) ^ mixed ^ h) << 32 ^ 430498020 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Splits the reversed string into non-empty pieces at hash-derived boundaries. */
    public String[] splitWords(String input) {
        int mixed = this.state;
        int reversed = Integer.reverse(mixed);
        int h = 430497896;
        int x = reversed ^ 0x19a8e068;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                // h * h is compared with wraparound; mixed changes on the first pass, so the
                // second pass can take the other branch.
                if (h * h != mixed) {
                    mixed += mixed ^ x ^ mixed * mixed;
                } else {
                    x ^= this.state;
                }
            }
            h ^= (Integer.reverse(this.state) ^ mixed) - (Integer.reverseBytes(c) ^ h);
            x -= Integer.rotateLeft(mixed, mixed & 0x1f);
            for (int round = 3; round > 0; round--) {
                int next = round - 1;
                // Parsed as ((mixed | next) ^ (mixed & 0x29c)) >= 3, a signed test, with next
                // counting 2, 1, 0.
                if (((mixed | next) ^ mixed & 0x29c) >= 3) {
                    mixed += Integer.reverse(c) ^ mixed;
                } else {
                    x += mixed - x + (x - h);
                }
            }
            mixed += (mixed >> (mixed & 0x1f)) + (x + x) * 713;
            sb.append(c);
            // A piece ends when the low two bits of rotateLeft(h, 18) ^ mixed ^ x are zero;
            // otherwise the rules match splitString.
            if (((Integer.rotateLeft(h, 18) ^ mixed ^ x) & 3) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) pieces.add(sb.toString());
        return pieces.toArray(new String[pieces.size()]);
    }

    /** Generates up to 64 longs derived from the seed and the mixer state. */
    public List<Long> generateHashes(int seed) {
        int x = state ^ seed;
        Integer.reverseBytes(x);
        List<Long> out = new ArrayList<>();
        // Seed clamped to 0..64 as in generateLongs; x never changes, so variation between entries
        // comes from h and the index i.
        int n = Math.min(64, Math.max(0, seed));
        int h = 430498100;
        for (int i = 0; i < n; i++) {
            int t = h - (x - state);
            for (int j = 0; j < 4; j++) {
                t ^= (x + x) * 69;
            }
            int[] parts = new int[4];
            // reverseBytes(i) moves the index into the top byte, e.g. i = 1 becomes 0x01000000.
            int r = x + x + (Integer.reverseBytes(i) ^ t);
            parts[0] = (state + r) * 709;
            parts[1] = Integer.bitCount(r) ^ t;
            parts[2] = x ^ t;
            // Java uses only the low five bits of an int shift amount, so r << (r & 31) equals r
            // << r.
            parts[3] = r << (r & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Parsed as r += ((parts[j] | t) ^ (t & 0xc7)) ^ (reverseBytes(state) ^ r); each
                // part builds on the r left by the previous one.
                r += (parts[j] | t) ^ t & 0xc7 ^ (Integer.reverseBytes(state) ^ r);
            }
            h = t - (x >>> (r & 0x1f));
            // The high half is x ^ (rotateLeft(h, 28) + r) and the low half is h.
            out.add(Long.valueOf((long) (x ^ Integer.rotateLeft(h, 28) + r) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /** Hashes up to 16x16 matrix cells in row-major order. */
    public long hashNested(int[][] matrix) {
        int mixed = this.state;
        int bits = Integer.bitCount(mixed);
        int h = 430498097;
        int x = bits ^ 0x19a8e131;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // mixed advances from h on every cell before v is used, so even a zero cell
                // changes it.
                mixed += Integer.reverse(h) ^ mixed;
                int d = mixed - x;
                int t = Integer.bitCount(v) ^ mixed;
                int shift = v & 0x1f;
                h = t + Integer.rotateLeft(d, shift);
                // state * d wraps on overflow and the test is signed.
                if (this.state * d < mixed) {
                    // h - (h - d) is d, so u equals d.
                    int u = h - (h - d);
                    h = u - (d * u ^ (u + mixed) * 433);
                } else {
                    mixed ^= mixed << shift ^ h << (d & 0x1f);
                }
                // The h terms cancel and d ^ d is zero, so x becomes the cell value v.
                x = d ^ (v ^ h ^ (h ^ d));
            }
        }
        return (long) (Integer.rotateLeft(h, 5) + x ^ mixed) << 32 ^ h & 0xffffffffL;
    }

    /** Builds a 13-bucket histogram over the string's characters. */
    public int[] charHistogram13(String input) {
        int mixed = this.state;
        Integer.reverseBytes(mixed);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        int h = 430497429;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // bits blends the character's set-bit count with h and later sets the weight (bits &
            // 3) + 1.
            int bits = Integer.bitCount(c) ^ h;
            // Expands to h = c - h + mixed, with wraparound.
            h -= h - c + (h - mixed);
            int t = mixed - ((h + mixed) * 617 ^ this.state + bits);
            int round = 3;
            // Three passes; each reads state into current and advances h and t together.
            do {
                int r = h ^ c;
                int current = this.state;
                h += r + (t + current);
                t += (t + t) * 819 ^ current + bits;
            } while (--round > 0);
            mixed = t ^ t + bits;
            buckets[((Integer.rotateLeft(h, 12) ^ mixed ^ bits) & 0x7fffffff) % 13] += (bits & 3) + 1;
        }
        return buckets;
    }

    /** Returns running differences of per-value hashes as a long array. */
    public long[] accumulateLongs(int[] input) {
        int mixed = this.state;
        int reversed = Integer.reverse(mixed);
        int h = 430497435;
        int x = reversed ^ 0x19a8de9b;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long acc = 0L;
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // h - h is zero, so t starts as h.
            int t = h + (h - h);
            // Signed comparison of bitCount(mixed) ^ t against t; the x - x added below is zero,
            // leaving t unchanged on that branch.
            if ((Integer.bitCount(mixed) ^ t) < t) {
                t += x - x;
                mixed -= (x + t) * 669 ^ (Integer.lowestOneBit(x) ^ x);
            } else {
                x += (t | v) ^ t & 0x362;
            }
            // Parsed as t ^ (x >> (v & 31)).
            h = t ^ x >> (v & 0x1f);
            mixed = mixed ^ (v * h ^ Integer.rotateRight(h, mixed & 0x1f)) ^ (this.state + h) * 893;
            // Same accumulation rule as cumulativeLongs: acc drops by each packed term, so out
            // holds negated running totals.
            acc -= (long) (Integer.rotateLeft(h, 25) ^ mixed ^ x) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Returns running differences of per-value hashes as a long array. */
    public long[] accumulateShifted(int[] input) {
        int mixed = this.state;
        int reversed = Integer.reverse(mixed);
        int h = 430497353;
        int x = reversed ^ 0x19a8de49;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long acc = 0L;
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = h + Integer.rotateRight(h, this.state & 0x1f);
            int current = this.state;
            // x - (x - current) is current, so d equals state, and shift, shifted and the branch
            // below are the same for every element.
            int d = x - (x - current);
            int shift = d & 0x1f;
            int shifted = d >> shift;
            mixed += t - current - shifted;
            // Branch 0 subtracts from mixed and branch 3 XORs into it; branches 1 and 2 leave
            // mixed unchanged.
            int branch = shifted & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixed ^= Integer.rotateRight(d, mixed & 0x1f) ^ Integer.rotateRight(mixed, shift);
                    } else {
                        Integer.rotateRight(d, current & 0x1f);
                    }
                }
            } else {
                mixed -= (d ^ d) + (mixed + d) * 501;
            }
            // Equals d with the 0x2e7 bits cleared; since d is state, h is the same on every
            // element.
            h = (d | d) ^ d & 0x2e7;
            // x takes the current v, which the packed term uses at once.
            x = (d + v) * 147 ^ (Integer.highestOneBit(this.state) ^ h);
            acc -= (long) (Integer.rotateLeft(h, 24) - x ^ mixed) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Generates up to 64 longs derived from the seed and the mixer state. */
    public List<Long> generateSequence(int seed) {
        int x = state ^ seed;
        int reversed = Integer.reverse(x);
        int h = 430497479;
        int y = reversed ^ 0x19a8dec7;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < n; i++) {
            // Parsed as x + (x << (h & 31)) - (bitCount(n - 1 - i) ^ h); n - 1 - i counts down to
            // 0 over the loop.
            x = x + (x << (h & 0x1f)) - (Integer.bitCount(n - 1 - i) ^ h);
            // Signed test on x shifted left by state & 31.
            if (x << (state & 0x1f) <= 20) {
                x ^= h & 0xdb ^ (h | y) ^ Integer.rotateRight(y, x & 0x1f);
            } else {
                Integer.rotateLeft(h, 1);
            }
            // y is never reassigned here, so it stays at its starting value; the line reads (x *
            // y) - (x - y).
            h = x * y - (x - y);
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 7) + y ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /** Folds an integer through two hash rounds. */
    public int finalizeInt(int value) {
        int x = state ^ value;
        int bits = Integer.bitCount(x) ^ 0x19a8de1e;
        int y = x ^ (Integer.highestOneBit(x) ^ bits);
        // Arithmetic right shift of a positive constant, so h starts non-negative.
        int h = 430497310 >> (bits & 0x1f);
        for (int round = 2; round > 0; round--) {
            // Signed comparison; if the first round zeroes y, h is still its non-negative starting
            // value, so the second round compares 0 <= h and takes the first branch.
            if ((Integer.bitCount(y) ^ y) <= h) {
                h ^= 430497310 + value - (Integer.bitCount(h) ^ h);
            } else {
                y = h - h;
            }
        }
        int t = y + (Integer.reverse(y) ^ 0x19a8de1e);
        int r = h + (Integer.lowestOneBit(state) ^ t ^ (Integer.reverse(h) ^ 0x19a8de1e));
        // Parsed as (rotateLeft(constant, 14) - r) ^ t.
        return Integer.rotateLeft(430497310, 14) - r ^ t;
    }

    /** Encodes up to 32 bytes using the seed and the mixer state. */
    public byte[] encodeBytes(byte[] input, int seed) {
        // The seed enters through x and, after bit reversal, through y.
        int x = seed ^ state;
        int reversed = Integer.reverse(x);
        int h = 430498177;
        int y = reversed ^ 0x19a8e181;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            // Parsed as (y | h) ^ (h & 0x304).
            y = (y | h) ^ h & 0x304;
            int t = x * y;
            for (int j = 0; j < 3; j++) {
                // Each of the three passes re-tests t - h against 15 with the h or y it may have
                // just changed; t itself stays fixed.
                if (t - h > 15) {
                    h += t ^ v;
                } else {
                    y -= y + t ^ y * t;
                }
            }
            x = t + (state + y);
            // v is a signed byte, so bytes 0x80 to 0xFF count as -128 to -1 here and in the shift
            // below.
            if (x + v < 3) {
                h ^= Integer.lowestOneBit(x) ^ x;
                y += (x >>> (x & 0x1f)) - (Integer.reverse(y) ^ x);
            } else {
                h -= (x << (v & 0x1f)) - h * h;
            }
            // Keeps the low 8 bits of (rotateLeft(h, 3) + y) ^ x; output length matches the bytes
            // read, at most 32.
            out[i] = (byte) (Integer.rotateLeft(h, 3) + y ^ x);
        }
        return out;
    }

    /** Returns running sums of per-value hashes as a long array. */
    public long[] prefixSums(int[] input) {
        Integer.reverse(state);
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        int h = 430497394;
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int round = 3;
            int shifted;
            int masked;
            // h is not changed inside this loop, so all three passes compute the same shifted and
            // masked.
            do {
                // Unsigned shift of h by its own low five bits, e.g. h = 33 shifts by 1 to give
                // 16.
                shifted = h >>> (h & 0x1f);
                masked = (state | h) ^ h & 0x213;
            } while (--round > 0);
            h = (h >> (shifted & 0x1f)) - (v + masked);
            int t = shifted + masked ^ masked - shifted;
            // Here acc grows by each packed term, so out[i] is the wrapping running sum of terms 0
            // through i; terms 5 and 7 give [5, 12].
            acc += (long) (t - (((shifted | shifted) ^ shifted & 0x3b2) - Integer.rotateLeft(shifted, t & 0x1f))
                    ^ Integer.rotateLeft(h, 31) ^ shifted) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Hashes up to 32 longs into a single long digest. */
    public long mixLongRounds(long[] data) {
        int mixed = this.state;
        int reversed = Integer.reverse(mixed);
        int h = 430498170;
        int x = reversed ^ 0x19a8e17a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long l = data[i];
            // Folds the long to 32 bits by XORing its halves, and only folded carries the element
            // into the mixing.
            int folded = (int) (l ^ l >>> 32);
            int masked = (this.state | h) ^ h & 0x2d6;
            int t = h ^ Integer.reverse(x) ^ masked;
            int u = x ^ (t ^ t ^ mixed << (this.state & 0x1f));
            // Signed comparison of t rotated right by its own low five bits against t.
            if (Integer.rotateRight(t, t & 0x1f) < t) {
                x = Integer.rotateRight(u, this.state & 0x1f);
                t -= ((x | folded) ^ x & 0x374) + ((t | t) ^ t & 0x4d);
            } else {
                x = u - (mixed + u) * 239;
            }
            // Four rounds in which t takes x before x is re-mixed from state, so each round's t
            // uses the previous round's x.
            for (int j = 0; j < 4; j++) {
                t += Integer.rotateLeft(x, this.state & 0x1f);
                x ^= (this.state + x) * 605;
            }
            h = t + ((mixed + folded) * 533 ^ mixed + t);
            // mixed is derived from h alone, doubled and scaled, so the next element starts from
            // this element's h.
            mixed = (h + h) * 255;
        }
        return (long) (Integer.rotateLeft(h, 31) + x ^ mixed) << 32 ^ h & 0xffffffffL;
    }

    /** Mixes an integer with the mixer state through a four-part buffer. */
    public int mixIntPair(int value) {
        int[] parts = new int[4];
        int x = state ^ value;
        int y = Integer.reverse(x) ^ 0x19a8e001;
        // Parsed as y ^ ((y * y) ^ ((430497793 + value) * 703)).
        int h = y ^ (y * y ^ (430497793 + value) * 703);
        parts[0] = Integer.bitCount(h) ^ 0x19a8e001;
        parts[1] = 0x19a8e001 | value;
        parts[2] = h << (x & 0x1f);
        parts[3] = x >> (state & 0x1f);
        // Each pass folds the next part into h, so parts[2], computed from the earlier h, is
        // applied after h has already changed twice.
        for (int i = 0; i < 4; i++) {
            h ^= h - parts[i];
        }
        // x - x is zero, so the middle term is (x + x) * 203; the result XORs three pieces built
        // from h, x, value and state.
        return (h ^ Integer.rotateRight(x, 1) - ((value | h) ^ h & 0x14d)) + ((x + x) * 203 ^ x - x)
                ^ (x ^ Integer.rotateLeft((state + x) * 43 ^ 430497793 + x, 3));
    }

    /** Hashes up to 16x16 matrix cells in row-major order. */
    public long hashMatrixAlt(int[][] matrix) {
        int mixed = this.state;
        int reversed = Integer.reverse(mixed);
        int h = 430497556;
        int x = reversed ^ 0x19a8df14;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][j];
                // Parsed as (x | v) ^ (x & 0x2e9).
                int t = (x | v) ^ x & 0x2e9;
                int branch = (t + t) * 375 & 3;
                if (branch != 0) {
                    if (branch != 1) {
                        if (branch != 2) {
                            t = (x | x) ^ x & 0x1a0 ^ (mixed + x) * 595;
                        } else {
                            x = (x + mixed) * 393;
                        }
                    } else {
                        x ^= Integer.reverse(this.state) ^ x;
                    }
                } else {
                    t += ((t | x) ^ t & 0x20d) + ((x | x) ^ x & 0x1ce);
                }
                int u = t + ((x | t) ^ x & 0x15e);
                mixed -= x - v ^ u >>> (v & 0x1f);
                // Signed test with wraparound on (x + v) * 167.
                if ((x + v) * 167 > 4) {
                    mixed -= (this.state + mixed) * 159 - (mixed ^ v);
                    // x ^ x is zero, so x becomes v - mixed.
                    x = (x ^ x) - (mixed - v);
                } else {
                    x += (mixed + x) * 425 ^ (u + u) * 679;
                }
                // mixed ^ mixed is zero, so h is highestOneBit(state) ^ u; h isn't read again
                // until the final packing, so only the last cell's u reaches it.
                h = (Integer.highestOneBit(this.state) ^ u) - (mixed ^ mixed);
            }
        }
        return (long) (Integer.rotateLeft(h, 5) + x ^ mixed) << 32 ^ h & 0xffffffffL;
    }

    /** Scales doubles by hash-derived factors. */
    public double[] scaleDoublesMixed(double[] input) {
        int mixed = this.state;
        int reversed = Integer.reverseBytes(mixed);
        int h = 430497383;
        int x = reversed ^ 0x19a8de67;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Low 32 bits of the double's bit pattern, as in scaleDoubles.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int[] parts = new int[3];
            int t = mixed - (x >> (mixed & 0x1f) ^ (Integer.reverseBytes(h) ^ x));
            parts[0] = (t | h) ^ t & 0x29d;
            // h ^ h is zero, so parts[1] contributes bitCount(0) ^ x, which is x.
            parts[1] = h ^ h;
            parts[2] = (this.state + x) * 879;
            for (int k = 0; k < 3; k++) {
                h += Integer.bitCount(parts[k]) ^ x;
            }
            x -= (Integer.reverse(this.state) ^ h) - Integer.rotateRight(t, bits & 0x1f);
            // h ^ h is zero, so mixed becomes t.
            mixed = t - (h ^ h);
            // mixed ^ mixed is zero, so this reduces to h = lowestOneBit(h): h keeps only its
            // lowest set bit, or 0 when h is 0.
            h ^= (mixed ^ mixed) + (Integer.lowestOneBit(h) ^ h);
            // Multiplier in 1 to 128 over |x| + 1, as in scaleDoubles.
            out[i] = input[i] * (((Integer.rotateLeft(h, 29) + x ^ mixed) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /** Buckets hashed character codes into 6 bins. */
    public int[] bucketChars6(String input) {
        int mixed = this.state;
        int reversed = Integer.reverse(mixed);
        int h = 430497480;
        int x = reversed ^ 0x19a8dec8;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            // Characters are read front to back from the first 64.
            char c = s.charAt(i);
            int t = x + (mixed - x + Integer.rotateLeft(x, this.state & 0x1f));
            for (int round = 4; round > 0; round--) {
                int u = t + (mixed - c + Integer.rotateLeft(mixed, h & 0x1f));
                // h ^ h is zero, so t becomes u - mixed * u; the character enters through u.
                t = u - (h ^ h ^ mixed * u);
            }
            x = Integer.rotateLeft(t, c & 0x1f);
            // h -= reverseBytes(h) ^ h depends only on h, so the h sequence is the same for every
            // string.
            h -= Integer.reverseBytes(h) ^ h;
            // Bucket index 0 to 5 from the non-negative masked value modulo 6, weighted by (x & 3)
            // + 1.
            buckets[((Integer.rotateLeft(h, 31) ^ mixed ^ x) & 0x7fffffff) % 6] += (x & 3) + 1;
        }
        return buckets;
    }

    /** Prefixes map keys and appends a hash-derived hex suffix, preserving insertion order. */
    public Map<String, String> prefixMapValues(Map<String, String> input, String prefix) {
        int mixed = this.state;
        int reversed = Integer.reverseBytes(mixed);
        int h = 430497604;
        int x = reversed ^ 0x19a8df44;
        Map<String, String> out = new LinkedHashMap<>();
        // Same null handling as prefixMapKeys; here the key's hashCode is multiplied into t, so
        // all of the key's text can affect its suffix.
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // Parsed as mixed + ((h * kh) ^ (mixed with the 0x1cd bits cleared)), since (mixed |
            // mixed) is mixed.
            int t = mixed + (h * kh ^ ((mixed | mixed) ^ mixed & 0x1cd));
            // Branches 0 and 1 rewrite h; branches 2 and 3 leave it as it was.
            int branch = (Integer.reverse(this.state) ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        Integer.rotateLeft(h, kh & 0x1f);
                    }
                } else {
                    h = Integer.reverse(this.state) ^ t;
                    h -= t >> (x & 0x1f);
                }
            } else {
                h -= x >>> (t & 0x1f);
            }
            x = (h + t) * 831;
            int current = this.state;
            h = x * current - (h << (h & 0x1f));
            mixed = t + (h >> (current & 0x1f));
            // Signed comparison with wraparound; exactly one of x or h is adjusted before the
            // suffix is formed.
            if ((mixed + mixed) * 757 <= x) {
                x = h << (current & 0x1f);
            } else {
                h += (mixed + current) * 601 ^ Integer.rotateRight(h, current & 0x1f);
            }
            // The value is copied as text; the key gets the prefix, the original key text and an
            // unpadded lowercase hex suffix of rotateLeft(h, 24) ^ mixed ^ x.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 24) ^ mixed ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Splits the string into non-empty pieces at hash-derived boundaries. */
    public List<String> splitByMask(String input) {
        int mixed = this.state;
        int bits = Integer.bitCount(mixed);
        int h = 430497285;
        int x = bits ^ 0x19a8de05;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Compares the square of mixed, with wraparound, to the character code.
            if (mixed * mixed != c) {
                h += x >>> (this.state & 0x1f);
                x += mixed * x;
            } else {
                mixed += x + x + this.state * x;
            }
            // Parsed as mixed -= state ^ x ^ (mixed >>> (h & 31)).
            mixed -= this.state ^ x ^ mixed >>> (h & 0x1f);
            for (int j = 0; j < 2; j++) {
                // j is 0 then 1, so x is rotated right by 0 and then by 1; x - x is zero.
                h = (x >>> (h & 0x1f) ^ h - mixed) - (Integer.rotateRight(x, j & 0x1f) - (x - x));
            }
            int t = x ^ this.state * mixed;
            x = t + (Integer.rotateRight(t, c & 0x1f) + (h + h) * 719);
            h = (x | mixed) ^ x & 0x1e4;
            sb.append(c);
            // Cuts when the low three bits are zero; reading runs front to back, so joining the
            // pieces restores the first 64 characters in order. The list itself is returned rather
            // than an array.
            if (((Integer.rotateLeft(h, 24) ^ mixed ^ x) & 7) == 0) {
                pieces.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) pieces.add(sb.toString());
        return pieces;
    }

    /** Prefixes map keys and appends a hash-derived hex suffix, preserving insertion order. */
    public Map<String, String> prefixMapHashed(Map<String, String> input, String prefix) {
        int mixed = this.state;
        int reversed = Integer.reverseBytes(mixed);
        int h = 430497521;
        int x = reversed ^ 0x19a8def1;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = x - (mixed ^ this.state ^ x + kh);
            int round = 2;
            int u;
            do {
                // Passes run with round 2 then 1, so after the loop u is t + 1.
                h ^= (Integer.bitCount(kh) ^ h) - (Integer.highestOneBit(t) ^ h);
                u = t + round;
            } while (--round > 0);
            int w = t + (Integer.lowestOneBit(kh) ^ u);
            int r = u + (Integer.rotateLeft(w, kh & 0x1f) ^ ((w | kh) ^ w & 0x2db));
            for (int j = 0; j < 2; j++) {
                // r >>> (r & 31) shifts r by its own low five bits; each pass also adds 2h.
                r += (r >>> (r & 0x1f)) + (h + h);
            }
            int current = this.state;
            x = r * r + (h + current) * 163;
            mixed = h - current - (x + h) * 575 + r;
            // The suffix is rotateLeft(h, 9) ^ mixed ^ x in lowercase hex; x and mixed carry into
            // the next entry.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(h, 9) ^ mixed ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Returns a deterministic printable-ASCII scramble of the reversed input string. */
    public String scrambleString(String input) {
        int mixed = this.state;
        int bits = Integer.bitCount(mixed);
        int h = 430497758;
        int x = bits ^ 0x19a8dfde;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // One output character per input character, produced in the reversed order of the
            // first 64.
            char c = s.charAt(n - 1 - i);
            // Parsed as ((x | h) ^ (x & 0xb)) & 3; only branches 0 and 1 change x.
            int branch = ((x | h) ^ x & 0xb) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        Integer.highestOneBit(this.state);
                    } else {
                        Integer.rotateLeft(h, c & 0x1f);
                    }
                } else {
                    x ^= h - c - Integer.rotateLeft(x, c & 0x1f);
                }
            } else {
                x += this.state;
            }
            // Arithmetic shift of x by its own low five bits.
            int shifted = x >> (x & 0x1f);
            int t = x ^ shifted - x - (x ^ mixed);
            int u = mixed * t + t;
            x = this.state + u + shifted * mixed ^ u;
            h = shifted ^ x - c;
            // Six masked bits plus 32 map into printable ASCII 32 to 95: 0 gives a space and 63 an
            // underscore.
            out.append((char) (((Integer.rotateLeft(h, 5) + x ^ mixed) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Derives hash values for the input and selection-sorts them. */
    public int[] selectSortInts(int[] input, boolean descending) {
        int mixed = this.state;
        Integer.bitCount(mixed);
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int h = 430497982;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // Squares h four times, so h becomes its 16th power modulo 2^32 before this element's
            // mixing.
            for (int t = 0; t < 4; t++) h *= h;
            // Parsed as mixed += (v + mixed) ^ ((mixed + mixed) * 777).
            mixed += v + mixed ^ (mixed + mixed) * 777;
            int round = 3;
            int current;
            int sum;
            // h is fixed inside this loop, so all three passes produce the same r and sum; current
            // holds state afterward.
            do {
                int r = Integer.reverse(h) ^ h;
                current = this.state;
                sum = r + (r ^ current);
            } while (--round > 0);
            // h - h is zero, so u is h.
            int u = h ^ h - h;
            h = u + ((u >> (current & 0x1f)) + (mixed - sum));
            out[i] = Integer.rotateLeft(h, 17) ^ mixed ^ sum;
        }
        // Same selection sort as sortInts, comparing signed values and swapping the chosen one
        // into position i.
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[idx] : out[j] < out[idx];
                if (better) idx = j;
            }
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }
}
