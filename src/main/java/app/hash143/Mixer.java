/*
 * Provides deterministic mixers that turn ints, longs, bytes, doubles, strings, matrices and maps
 * into hashes, 64-bit digests, buckets, chunks and sorted arrays of mixed values. Every method
 * seeds its own local state from the public seed field and fixed constants. The array, string and
 * matrix methods then walk a capped slice of the input (32 elements, 64 characters or 16x16 cells)
 * and update that state per element, so each step builds on the state left by earlier ones. Null
 * arrays, strings and maps are read as empty, and no method writes a field, so calls may come in
 * any order. Apart from the IntTransformer call in mixTransformed, equal arguments under an equal
 * seed give equal results. Long digests put a mixed word in the upper 32 bits and the accumulator
 * in the lower 32, sorting methods order the mixed values rather than the inputs, and bucketing
 * methods gather masked values in a TreeMap keyed by bucket number.
 */
package app.hash143;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import transform.IntTransformer;

/**
 * Deterministic integer mixing, hashing, bucketing and sorting helpers.
 */
public final class Mixer {
    /**
     * Read by every method as the starting point of its local state, and often again inside loops.
     * Because it is public and mutable, assigning a new value changes all later results. With the
     * default 245394, the frequent shift amount seed & 0x1f works out to 18.
     */
    public int seed = 245394;
    public final long key;

    /**
     * Assigns the final key field, which Java requires to be set exactly once on every constructor
     * path; seed keeps its field initializer.
     */
    public Mixer() {
        key = 639770841L;
    }

    /** Folds up to 32 longs, last element first, into one 64-bit digest. */
    public long foldLongs(long[] data) {
        // acc and mix start from fixed constants, and mix also depends on the population count of
        // seed, so only seed and the data decide the digest.
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 639770931;
        int mix = bits ^ 0x26222133;

        // Null is read as an empty array, and at most 32 elements are read. For a 40-element array
        // n is 32 and reading starts at index 31, so elements 32..39 are never seen. With n of 0
        // the loop is skipped and the digest comes straight from the starting state.
        int n = Math.min(data == null ? 0 : data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            // Folds the long to 32 bits by xoring its halves. Because >>> binds tighter than ^, v
            // = 0x0000000100000002L gives a low word of 2 ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);
            int t = mix - (mix - folded + (state + state) * 335);
            int product = state * folded;
            // All int arithmetic here wraps modulo 2^32 with no overflow check, so any input value
            // is accepted. Shift distances are masked with & 0x1f to stay in 0..31.
            acc += (acc << (t & 0x1f)) + product;
            // The comparison is signed, so the branch depends on the sign of acc as well as on the
            // rotated t. The first branch also rewrites state, which changes every later element's
            // path.
            if (Integer.rotateLeft(t, acc & 0x1f) >= acc) {
                acc ^= t * t - (t >> (state & 0x1f));
                state -= (Integer.highestOneBit(acc) ^ t) - (t + t) * 93;
            } else {
                // This change to t happens before the sel switch below, so it still feeds into mix
                // at the end of the iteration.
                t -= product - ((state | folded) ^ state & 0x3a2);
            }
            state += (acc | state) ^ acc & 0x14b;
            // sel is two bits of the rotated state and picks one of four updates. Values 0 and 2
            // subtract a derived delta from t, 1 adds the bit-reversed folded value to t, and 3
            // changes acc instead of t.
            int sel = Integer.rotateRight(state, acc & 0x1f) & 3;
            int delta;
            if (sel != 0) {
                if (sel == 1) {
                    t += Integer.reverse(folded) ^ state;
                } else if (sel != 2) {
                    acc -= (t ^ state) - (t - folded);
                } else {
                    delta = (acc | t) ^ acc & 0x1ce;
                    t -= delta;
                }
            } else {
                delta = Integer.highestOneBit(t) ^ acc;
                t -= delta;
            }
            int shift = acc & 0x1f;
            // mix, state and acc all carry into the next element, so each element is mixed on top
            // of everything read before it.
            mix = t - (t * state ^ t >>> shift) + Integer.rotateRight(state, shift);
        }
        // Packs the result. The upper 32 bits are (rotateLeft(acc, 10) + mix) ^ state and the
        // lower 32 bits are acc. The & 0xffffffffL mask stops sign extension; without it, an acc
        // of -1 would widen to 0xFFFFFFFFFFFFFFFFL and flip every upper bit.
        return (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Digests up to 16x16 cells of a jagged int matrix, row by row. */
    public long digestIntRows(int[][] rows) {
        // Same seeding pattern as the long digests, except that the bit-reversed seed feeds mix.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 639771553;
        int mix = reversed ^ 0x262223a1;

        // A null matrix reads as zero rows. At most 16 rows, and 16 cells in each, are read, so a
        // 20x20 matrix contributes 256 cells. Null rows are skipped without touching any state, so
        // a null row and an empty row give the same digest.
        int m = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < m; i++) {
            int[] r = rows[i];
            if (r != null) {
                int n = Math.min(r.length, 16);
                for (int j = 0; j < n; j++) {
                    // Cells are visited row-major, left to right, so the same values in a
                    // different shape are processed in a different sequence.
                    int v = rows[i][j];
                    state -= Integer.rotateLeft(state, state & 0x1f);
                    // mix ^ mix is zero, so t starts equal to mix. The next line then replaces mix
                    // with t shifted by its own low bits minus t squared.
                    int t = mix + (mix ^ mix);
                    mix = (t << (t & 0x1f)) - t * t;
                    int merged = mix | v;
                    // The test holds only when OR-ing mix into v and then xoring with the selected
                    // bits of mix gives back v exactly. When it fails, acc is arithmetically
                    // shifted and added to itself.
                    if ((mix & 0x1a0 ^ merged) == v) {
                        mix = (seed ^ mix) - (merged ^ mix & 0x149);
                        acc = (Integer.highestOneBit(v) ^ acc) - (mix - acc);
                    } else {
                        acc = (acc >> (acc & 0x1f)) + acc;
                    }
                    // The loop runs exactly four times, with next taking the values 3, 2, 1 and 0.
                    // The break triggers only once rounds reaches 0.
                    int rounds = 4;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // Each round compares against the current round number, so whether mix or
                        // acc is updated can change from round to round.
                        if ((Integer.bitCount(next) ^ mix) <= next) {
                            mix ^= Integer.rotateLeft(state, acc & 0x1f) - Integer.rotateRight(acc, mix & 0x1f);
                        } else {
                            acc ^= mix - state ^ seed + acc;
                        }
                        rounds = next;
                    }
                }
            }
        }
        // Same 64-bit packing as the long digests, with a left rotation of 8 and mix subtracted
        // rather than added.
        return (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Returns the last index whose mixed value equals the needle, or -1. */
    public int indexOfMatch(int[] data, int needle) {
        // salt mixes the needle into the seed before any element is read, so the mixed values
        // compared below depend on the needle as well as on the data.
        int salt = seed ^ needle;
        int swapped = Integer.reverseBytes(salt);
        int acc = 639771213;
        int mix = swapped ^ 0x2622224d;

        // Only the first 32 elements are searched, and a null or empty array leaves result at -1.
        int n = Math.min(data == null ? 0 : data.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int v = data[i];
            int sum = mix + salt;
            // Multiplication binds tighter than &, so sel is the low two bits of sum * 645. Value
            // 0 changes acc, 1 changes salt, and 2 and 3 change mix in different ways.
            int sel = sum * 645 & 3;
            int rounds = 1;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix += sum;
                    } else {
                        mix = (mix & 0xb2 ^ (seed | mix)) - salt * salt;
                    }
                } else {
                    salt = (seed + mix) * 27;
                }
            } else {
                acc = Integer.rotateRight(acc, acc & 0x1f) - (acc & 0x370 ^ (acc | mix));
            }
            // This line reads acc before it is rebuilt from v below, so the previous element's
            // mixed value feeds into mix for the next comparison.
            mix -= acc & 0x1c3 ^ (acc | acc);
            int shift = salt & 0x1f;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                Integer.rotateLeft(mix, shift);
                rounds = next;
            }
            // acc is rebuilt from the current element and salt alone. It is then rotated and
            // combined with mix and salt for the comparison.
            acc = (v + salt) * 899;
            // A match does not stop the loop, and later matches overwrite result. If elements 2
            // and 7 both match, 7 is returned.
            if ((Integer.rotateLeft(acc, 9) + mix ^ salt) == needle) {
                result = i;
            }
        }
        return result;
    }

    /** Produces one mixed byte per input byte, for up to 32 bytes. */
    public byte[] scrambleBytes(byte[] data, int seedVal) {
        // seedVal and seed are combined by xor, so swapping their values gives the same starting
        // state.
        int state = seedVal ^ seed;
        Integer.reverse(state);

        // The output length equals the number of bytes read: min(length, 32), or 0 for null.
        int n = Math.min(data == null ? 0 : data.length, 32);
        byte[] out = new byte[n];

        int acc = 639771562;
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int mix = Integer.reverse(acc) ^ acc;
            // Subtracting state - seed leaves state equal to seed, so the branch below is chosen
            // from seed and the current byte. Earlier bytes affect the output through acc.
            state -= state - seed;
            // Bytes are sign-extended when widened, so b = -1 becomes the int 0xFFFFFFFF. sel is
            // (state - b) & 3, and values 2 and 3 share the bit-reverse branch.
            int sel = state - b & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // Xoring state with reverse(b) ^ state sets state to the bit-reversed byte.
                    // For b = 1 that is 0x80000000.
                    state ^= Integer.reverse(b) ^ state;
                } else {
                    mix += (Integer.reverseBytes(state) ^ state) - (mix + mix) * 343;
                }
            } else {
                state += mix ^ mix;
            }
            // All four parts are computed from the same state and acc before the loop below
            // changes state.
            int[] parts = {state >> (state & 0x1f), (seed + state) * 609, state + acc, acc << (acc & 0x1f)};
            for (int p = 0; p < 4; p++) {
                // Each pass overwrites state without reading it, so after the loop state equals
                // (bitCount(parts[3]) ^ acc) - 2 * acc.
                state = (Integer.bitCount(parts[p]) ^ acc) - (acc + acc);
            }
            int base = seed;
            int t = mix - (state * base - (state + acc));
            int u = acc + (t - base);
            // acc carries into the next byte, so each output byte depends on the bytes before it.
            acc = u * u ^ state - b;
            // The cast keeps only the low eight bits; an int of 0x1234 becomes the byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(acc, 27) + t ^ state);
        }
        return out;
    }

    public int mixPair(int a, int b) {
        // a and b first enter only as a ^ b. Because a is also used on its own below, swapping a
        // and b generally changes the result.
        int p = b ^ a ^ seed;
        int bits = Integer.bitCount(p);
        int sum = 639771002;
        int q = bits ^ 0x2622217a;
        Integer.reverseBytes(639771002);
        for (int i = 0; i < 4; i++) {
            // p and seed do not change inside this loop, so it subtracts the same amount four
            // times. With the default seed the shift is 18, so p = 0x40000 removes 4 * 1 = 4 from
            // sum.
            sum -= p >> (seed & 0x1f);
        }
        int out = p - (p + sum) * 397;
        int s = 2;
        // The do-while runs twice, as s goes 2, 1, 0. Each pass triples out, so out ends at nine
        // times its starting value, modulo 2^32.
        do {
            sum ^= q + sum + (Integer.reverse(sum) ^ out);
            out += out + out;
        } while (--s > 0);
        int u = sum ^ out - a;
        int w = q - (a ^ out);
        // Addition binds tighter than ^. The result is out ^ (rotated term + (w * out ^ w)).
        return out ^ Integer.rotateLeft(u - ((u + a) * 61 + (u + out)), 26) + (w * out ^ w);
    }

    public int mixInt(int x) {
        // x is xored into the seed, then byte-swapped and xored with a constant to give h; q and t
        // are derived from h and p.
        int p = seed ^ x;
        int h = Integer.reverseBytes(p) ^ 0x2622229e;
        // The shift amount comes from p itself, so a change in x moves both the shifted value and
        // the shift distance.
        int q = 0x2622229e ^ h >> (p & 0x1f);
        int t = h + (h + h) * 537;
        // sel takes three paths. Value 0 changes t, 1 subtracts seed ^ q from q, and 2 or 3 rotate
        // q by the low five bits of x.
        int sel = (Integer.reverseBytes(t) ^ t) & 3;
        if (sel != 0) {
            if (sel != 1) {
                q ^= Integer.rotateLeft(q, x & 0x1f);
            } else {
                q -= seed ^ q;
            }
        } else {
            t ^= ((q | q) ^ q & 0x1a0) + (q + q) * 253;
        }
        // Because & binds tighter than ^, this parses as (q | t) ^ (q & 0x3d6) ^ t.
        int u = (q | t) ^ q & 0x3d6 ^ t;
        int r = (p | p) ^ p & 0xae ^ q;
        Integer.rotateLeft(u, u & 0x1f);
        // r and seed stay fixed in this loop, so p loses 2 * seed * r in total, wrapping on
        // overflow.
        for (int i = 0; i < 2; i++) {
            p -= seed * r;
        }
        int rotated = Integer.rotateLeft(r, p & 0x1f);
        // Subtraction binds tighter than ^, so the result is p ^ (rotateLeft(r, 29) - rotated).
        return p ^ Integer.rotateLeft(r, 29) - rotated;
    }

    /** Groups values, last first, into four buckets keyed by a running hash. */
    public Map<Integer, List<Integer>> bucketByHash(int[] src) {
        // c, acc and mix form the running hash. They carry across elements, so an element's bucket
        // depends on everything processed before it.
        int c = seed;
        int bits = Integer.bitCount(c);
        int acc = 639771630;
        int mix = bits ^ 0x262223ee;

        int n = Math.min(src == null ? 0 : src.length, 32);
        // A TreeMap returns buckets in ascending key order. Only buckets that receive a value get
        // an entry, so a null or empty input yields an empty map.
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Values are read from the last of the first 32 elements backwards, so each list holds
            // its values in reverse input order.
            int v = src[n - 1 - i];
            int shift = acc & 0x1f;
            int t = mix - Integer.rotateLeft(c, shift);
            int sum = acc + c;
            int next;
            // The product wraps on overflow, so large sums can land on either side of 29. The
            // result decides how next is derived from c.
            if (sum * 345 >= 29) {
                t ^= acc - t - (c << shift);
                next = c - sum * 411;
            } else {
                next = c ^ t - c;
            }
            int[] parts = new int[2];
            int base = seed;
            c = next + base;
            mix = t - Integer.rotateLeft(acc, base & 0x1f);
            parts[0] = mix >> shift;
            parts[1] = (seed | acc) ^ acc & 0x3c9;
            // Both passes overwrite acc without reading it, so acc ends as the result for
            // parts[1]. mix and c do not change inside this loop.
            for (int q = 0; q < 2; q++) {
                int h = parts[q];
                acc = h ^ mix ^ (c + h) * 359;
            }
            // Clearing the sign bit keeps the remainder non-negative, so bucket is 0..3. A hash of
            // -1 becomes 0x7fffffff, which gives 3.
            int bucket = ((Integer.rotateLeft(acc, 21) ^ c ^ mix) & 0x7fffffff) % 4;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // The list stores the masked value v ^ mix, not v itself, and is created the first
            // time its bucket is chosen.
            list.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /** Hashes up to 64 characters of the string, last character first. */
    public int hashString(String s, int seedVal) {
        // seedVal and seed are combined by xor, so a seedVal equal to seed gives a zero starting
        // state.
        int state = seedVal ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 639771263;
        int h = reversed ^ 0x2622227f;

        // Null hashes the same as the empty string: the loop is skipped and the result comes from
        // the starting values alone.
        if (s == null) {
            s = "";
        }
        // At most 64 characters are read, counted from the start. For a 100-character string n is
        // 64 and the loop reads indices 63 down to 0, so characters 64..99 are ignored.
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = acc - (h + ch + (acc + ch));
            int k = 2;
            // Runs twice, with k = 2 and then 1. Each pass clears the highest set bit of t.
            // Because - binds tighter than ^, h becomes (h - k) ^ (h >>> (seed & 0x1f)).
            do {
                t ^= Integer.highestOneBit(t);
                h = h - k ^ h >>> (seed & 0x1f);
            } while (--k > 0);
            int y = h - (state + h);
            int z = state - (Integer.rotateLeft(y, ch & 0x1f) - (state + y) * 419);
            state = z + (y + z);
            int base = seed;
            // y ^ base differs from y exactly when base is non-zero, so the branch depends only on
            // seed. The default seed takes the first path and a zero seed takes the second.
            if ((y ^ base) != y) {
                int w = (ch ^ y) + Integer.rotateLeft(y, base & 0x1f);
                h = w - t ^ w;
            } else {
                h = y + Integer.rotateRight(y, t & 0x1f);
            }
            // Addition binds tighter than ^, so acc becomes t ^ (2 * state + rotateRight(t, h &
            // 0x1f)).
            acc = t ^ state + state + Integer.rotateRight(t, h & 0x1f);
        }
        return Integer.rotateLeft(acc, 4) - h ^ state;
    }

    /** Mixes up to 32 values, then insertion-sorts them. */
    public int[] sortIntsInsert(int[] a, boolean descending) {
        // The returned array holds mixed values, not the inputs, and the input array is only read.
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 639771694;
        int m = reversed ^ 0x2622242e;

        int n = Math.min(a == null ? 0 : a.length, 32);
        // The length is min(length, 32), or 0 for null. An n of 0 or 1 skips the sort.
        int[] b = new int[n];

        for (int i = 0; i < n; i++) {
            // parts captures acc, m and s before the loop below updates acc, so all four entries
            // use the values left by the previous element.
            int[] parts = {Integer.lowestOneBit(a[i]) ^ acc, acc >> (m & 0x1f), Integer.rotateLeft(s, acc & 0x1f), m * acc};
            int p = 0;
            int rounds;
            // Walks the four parts. rounds is set to 4 on every check, so it is 4 when the loop
            // exits, and the do-while below runs four times.
            while (true) {
                rounds = 4;
                if (p >= 4) {
                    break;
                }
                // acc - acc is zero, so each pass xors acc with m rotated by the part's low five
                // bits.
                acc ^= Integer.rotateRight(m, parts[p] & 0x1f) + (acc - acc);
                p++;
            }
            // s += s + s - ... makes s three times itself minus (acc + m) * 495, modulo 2^32.
            s += s + s - (acc + m) * 495;
            int u = m - (acc - s - (seed ^ acc));
            do {
                // Each pass updates either s or u, and both carry into m and b[i] below.
                if (u + rounds < acc) {
                    s ^= (seed ^ s) + (s + acc);
                } else {
                    u += (Integer.lowestOneBit(seed) ^ u) - (s >>> (seed & 0x1f));
                }
            } while (--rounds > 0);
            acc ^= Integer.rotateLeft(acc, acc & 0x1f);
            m = u ^ (Integer.rotateLeft(u, seed & 0x1f) ^ Integer.rotateRight(acc, s & 0x1f));
            b[i] = Integer.rotateLeft(acc, 14) ^ s ^ m;
        }

        // Insertion sort: each value shifts left past larger values (ascending) or smaller values
        // (descending). For [3, 1, 2] ascending, 1 moves before 3 to give [1, 3, 2], then 2 moves
        // before 3 to give [1, 2, 3]. The strict comparison stops at equal values, so equal values
        // keep their relative order.
        for (int i1 = 1; i1 < n; i1++) {
            int current = b[i1];
            int j1;
            for (j1 = i1 - 1; j1 >= 0 && (descending ? b[j1] < current : b[j1] > current); j1--) {
                b[j1 + 1] = b[j1];
            }
            // The inner loop leaves j1 one slot left of the insertion point, or at -1 when current
            // belongs at the front, so j1++ gives the target index.
            j1++;
            b[j1] = current;
        }
        return b;
    }

    /** Mixes the pair, then folds a gcd of the derived operands into the result. */
    public long mixPairLong(int a, int b1) {
        // z starts from a ^ b1 ^ seed; a and b1 also appear on their own below, in the gcd
        // operands.
        int z = a ^ b1 ^ seed;
        int swapped = Integer.reverseBytes(z);
        int acc = 639771735;
        // The two constant xors cancel, leaving k = reverseBytes(z) ^ z.
        int k = swapped ^ 0x26222457 ^ (z ^ 0x26222457);
        int sum = 639771735 + k;
        int t = z + (Integer.rotateLeft(k, z & 0x1f) ^ sum);
        int shift = t & 0x1f;
        // sel is 0..3. Value 0 leaves k and acc as they are, 1 and 2 recompute acc from sum, and 3
        // multiplies k and then adds t << shift.
        int sel = Integer.rotateLeft(k, shift) & 3;

        if (sel != 0) {
            int offset;
            if (sel != 1) {
                if (sel != 2) {
                    int delta;
                    if (sel != 3) {
                        delta = Integer.rotateRight(639771735, 23) - (639771735 - seed);
                    } else {
                        k *= 639771735;
                        delta = t << shift;
                    }
                    k += delta;
                } else {
                    sum = t + t;
                    offset = 639771735 - seed;
                    acc = 639771735 - (sum ^ offset);
                }
            } else {
                offset = 1279543470;
                acc = 639771735 - (sum ^ offset);
            }
        }

        int u = k - (k ^ t);
        int v = acc - (u >>> (acc & 0x1f) ^ acc + acc);
        int w = u ^ Integer.rotateLeft(u, v & 0x1f);

        // Both operands are at least 1. The long cast before Math.abs means even Integer.MIN_VALUE
        // gives 2147483648, and t & 0xff and v & 0xff add 0..255 more.
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b1) + (v & 0xff) + 1L;

        // Euclid's algorithm on x and y. For x = 12 and y = 8, y becomes 4 and then 0, and the
        // next pass returns with prev = 4, the gcd. Because y starts at 1 or more, the first pass
        // never returns, and the shrinking remainders make the loop end.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int expression is widened with sign extension before the xor with the gcd,
                // so a negative value sets all 32 upper bits.
                return prev ^ (t ^ Integer.rotateLeft(v, 19) - w);
            }
            y = prev % x;
        }
    }

    /** Splits the reversed string (up to 64 chars) into chunks at hash-chosen points. */
    public List<String> splitChunks(String s) {
        // q, acc and carry form the running hash that decides where chunks end.
        int q = seed;
        int reversed = Integer.reverse(q);
        int acc = 639770856;
        int carry = reversed ^ 0x262220e8;

        if (s == null) {
            s = "";
        }
        // At most 64 characters are used, read from index m - 1 down to 0, so the chunks spell out
        // the first m characters in reverse order.
        int m = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < m; i++) {
            char ch = s.charAt(m - 1 - i);
            // carry - (carry - ch) equals ch, so t starts as the current character's code.
            int t = carry - (carry - ch);
            int u = acc + seed * acc;
            for (int r = 0; r < 3; r++) {
                int shift = q & 0x1f;
                // u >> shift equals u when shift is 0 or when u is 0 or -1, so the branch depends
                // on the low five bits of q and on u.
                if (u >> shift == u) {
                    q = (q ^ u) + (q >>> shift);
                } else {
                    t += u ^ r ^ (q + u) * 67;
                }
            }
            q ^= (u ^ q) - (Integer.lowestOneBit(u) ^ t);
            carry = t ^ q * ch;
            acc = u + ((Integer.reverseBytes(seed) ^ q) - u * u);
            // append returns the same builder, so the reassignment only records the appended
            // character.
            cur = cur.append(ch);

            // A chunk ends after the current character when bit 2 of the mixed value is clear, so
            // every chunk holds at least one character.
            if (((Integer.rotateLeft(acc, 26) ^ q ^ carry) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the trailing partial chunk. Each character lands in exactly one chunk, so joining
        // the list gives back the reversed prefix. A null or empty string gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Copies the map, prefixing each key and appending a hex tag derived from it. */
    public Map<String, String> prefixKeys(Map<String, String> m, String p) {
        // k, acc and guide carry from one entry to the next, so each key's tag also depends on the
        // entries visited before it.
        int k = seed;
        int reversed = Integer.reverse(k);
        int acc = 639770853;
        int guide = reversed ^ 0x262220e5;

        // LinkedHashMap keeps the iteration order of the source map. A null map returns this empty
        // map, and a null prefix is treated as empty.
        Map<String, String> output = new LinkedHashMap<>();
        if (m == null) return output;
        if (p == null) {
            p = "";
        }

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so its tag comes from
            // "null".hashCode().
            String entryKey = String.valueOf(e.getKey());
            int w = entryKey.hashCode();
            int q = k - (acc - w);

            // Four rounds, with next taking the values 3, 2, 1 and 0.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // acc - acc is zero, so the first branch runs only while acc is zero and sets acc
                // to -q. Otherwise q is recomputed from acc, guide and next.
                if (acc - acc == acc) {
                    acc += acc * acc - (acc ^ q);
                } else {
                    q = ((acc | guide) ^ acc & 0x156) + (guide - next);
                }
                rounds = next;
            }
            int u = q ^ q - seed;
            Integer.rotateLeft(u, acc & 0x1f);
            Integer.rotateLeft(acc, w & 0x1f);
            Integer.highestOneBit(w);
            // u and seed stay fixed here, but acc is on both sides, so the three subtractions
            // compound.
            for (int i = 0; i < 3; i++) {
                acc -= (Integer.reverseBytes(u) ^ u) + (acc - seed);
            }
            acc = (guide << (acc & 0x1f)) - (guide + u);
            k = u + acc;

            // toHexString prints the tag unsigned, in lowercase and without leading zeros, so -1
            // becomes "ffffffff". If two new keys collide, put keeps only the later value.
            String newKey = p + entryKey + Integer.toHexString(Integer.rotateLeft(acc, 21) - guide ^ k);
            // Values also pass through String.valueOf, so a null value is stored as "null".
            output.put(newKey, String.valueOf(e.getValue()));
        }
        return output;
    }

    public int[] mixIntArray(int[] xs) {
        // t and h carry across elements, so each output also depends on the earlier inputs.
        int t = seed;
        int h = Integer.reverse(t) ^ 0x2622229e;

        int n = Math.min(xs == null ? 0 : xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // masked is t with the constant's bits forced on, and it is used in q below.
            int masked = t | 0x2622229e;
            for (int j = 0; j < 4; j++) {
                // h - h is zero and * binds tighter than ^, so each pass sets h to h - 639771294 *
                // h. The four passes repeat this, wrapping modulo 2^32.
                h -= h - h ^ 639771294 * h;
            }
            int q = t - (masked ^ 0x292 ^ t + h);
            // The input x enters only here, through (x | h) ^ (h & 0x141).
            t = q - (h >>> (q & 0x1f)) ^ ((x | h) ^ h & 0x141);
            h = ((h ^ t * t) + (Integer.lowestOneBit(639771294) ^ t) + t) * 943;
            // The rotated constant is the same for every element; only t and h vary.
            out[i] = Integer.rotateLeft(639771294, 26) ^ t ^ h;
        }
        return out;
    }

    /** Groups values, last first, into eleven buckets keyed by a running hash. */
    public Map<Integer, List<Integer>> bucketByModulo(int[] xs) {
        // Running-hash bucketing with eleven buckets; values are read from the last of the first
        // 32 elements backwards.
        int s = seed;
        int swapped = Integer.reverseBytes(s);
        int acc = 639771723;
        int q = swapped ^ 0x2622244b;

        int n = Math.min(xs == null ? 0 : xs.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];

            // (s ^ s) is zero, so this tests whether acc is non-zero. q does not change in the
            // first branch, so xoring s three times with the same term leaves s as after a single
            // xor.
            for (int tt = 0; tt < 3; tt++) {
                if ((s ^ s) != acc) {
                    s ^= Integer.bitCount(q) ^ q;
                } else {
                    q -= (acc | acc) ^ acc & 0x360;
                }
            }

            int t = s + (Integer.bitCount(q) ^ s);
            int base = seed;
            q += t - base + (q + base) * 419;
            s = t + q ^ base + q;
            // acc is recomputed from s alone for each element; the branch test above reads the acc
            // left by the previous element.
            acc = (s + s) * 849;

            // The sign bit is cleared before % 11, so bucket is 0..10. For example, 0x7fffffff %
            // 11 is 1.
            int bucket = ((Integer.rotateLeft(acc, 19) + q ^ s) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored value is v ^ q, masked with the same q that chose the bucket.
            list.add(Integer.valueOf(v ^ q));
        }
        return buckets;
    }

    /** Returns running sums of per-element 64-bit mixes. */
    public long[] cumulativeLongs(int[] xs) {
        // s and h carry across elements, and tally is the running total stored at each position.
        int s = seed;
        int h = Integer.reverse(s) ^ 0x262224a6;

        int n = Math.min(xs == null ? 0 : xs.length, 32);
        long[] out = new long[n];

        long tally = 0L;
        int i = 0;
        while (i < n) {
            int v = xs[i];
            // Because - binds tighter than ^, 156703652 is subtracted from reverseBytes(s) ^
            // 0x262224a6 before the xor with s.
            int b = s ^ (Integer.reverseBytes(s) ^ 0x262224a6) - 156703652;

            // Rotating twice by seed & 0x1f equals a single rotation by twice that amount. With
            // the default seed that is 36 bits, the same as rotating by 4.
            for (int j = 0; j < 2; j++) {
                b = Integer.rotateRight(b, seed & 0x1f);
            }

            int u = 639771814 - h;
            int base = seed;
            // sel is the low two bits of (b + base) * 513 and picks one of three forms for s.
            int sel = (b + base) * 513 & 3;
            // With sel 0 the value is b ^ (v + u + base * u), with sel 1 it is b + v + 639771814,
            // and otherwise it is b + ((0 - h) ^ (1279543628 - h)). The trailing constant is added
            // in every case.
            s = (sel != 0 ? sel != 1 ? b + (0 - h ^ 1279543628 - h) : b + (v + 639771814) : b ^ v + u + base * u)
                    + 639771778;
            // Each element adds a long whose upper half is (rotateLeft(constant, 13) - u) ^ s and
            // whose lower half is the constant. The running sum wraps on overflow with no check.
            tally += 639771814 & 0xffffffffL ^ (long) (Integer.rotateLeft(639771814, 13) - u ^ s) << 32;
            out[i] = tally;
            i++;
            // h takes u for the next element, which then recomputes u as 639771814 - h.
            h = u;
        }
        return out;
    }

    public int[] sortIntsSelect(int[] in, boolean descending) {
        // a and s carry between elements, and start is the selection-sort cursor used after
        // mixing.
        int a = seed;
        int s = Integer.bitCount(a) ^ 0x26222481;
        int start = 0;

        int n = Math.min(in == null ? 0 : in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int x = in[i];
            // Addition binds tighter than ^, so y = a ^ (a + x).
            int y = a ^ a + x;
            int base = seed;
            int l = y - (s * y ^ s * base);
            int p = s - 639771777 * base;
            int k;
            // p - p is zero, so this tests l > 0. Positive l brings x into k; otherwise k depends
            // only on p and base.
            if (p - p < l) {
                k = p + ((l - p * l ^ Integer.bitCount(p)) + (639771777 + x));
            } else {
                k = p + (base + 639771777);
            }
            int rounds = 4;
            int current;
            // Four passes. current is reset to seed each time, so after the loop it holds seed and
            // supplies the shift below.
            do {
                current = seed;
                a = k ^ current;
                k -= (a + k) * 31;
            } while (--rounds > 0);
            int w = 639771777 * k ^ k;
            s = w ^ (x + w) * 85 + (a << (current & 0x1f));
            out[i] = Integer.rotateLeft(639771777, 10) + s ^ a;
        }

        int nextStart;
        // Selection sort: each pass finds the smallest (ascending) or largest (descending)
        // remaining value and swaps it to start. For [3, 1, 2] ascending, pass 0 swaps 1 to the
        // front to give [1, 3, 2], and pass 1 swaps 2 into place. The strict comparison keeps the
        // first of equal extremes.
        for (; start < n; start = nextStart) {
            int j2;
            nextStart = j2 = start + 1;
            int minIndex = start;
            for (; j2 < n; j2++) {
                if (descending ? out[j2] > out[minIndex] : out[j2] < out[minIndex]) {
                    minIndex = j2;
                }
            }
            // When minIndex equals start, the swap leaves the array unchanged.
            int tmp = out[start];
            out[start] = out[minIndex];
            out[minIndex] = tmp;
        }
        return out;
    }

    /** Maps up to 64 characters to printable characters in the range 32..95. */
    public String scrambleString(String s) {
        // seedState, acc and t carry from character to character, so each output character depends
        // on those before it.
        int seedState = seed;
        int bits = Integer.bitCount(seedState);
        int acc = 639771378;
        int t = bits ^ 0x262222f2;

        if (s == null) {
            s = "";
        }
        // Reads at most the first 64 characters in forward order, and the output has the same
        // length.
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int rounds = 1;
            // Runs once, with next equal to 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int rotated = Integer.rotateLeft(t, seedState & 0x1f);
                int base = seed;
                int u = seedState + base ^ rotated;
                seedState = u ^ ((u | base) ^ u & 0x24c ^ t - next);
                rounds = next;
            }
            // The character enters through seedState | ch and seedState + ch.
            int j = t + (((seedState | ch) ^ seedState & 0x220) - (seedState + ch));
            int l = acc - ((ch ^ acc) + (j >>> (acc & 0x1f)));
            t = j ^ l;
            seedState ^= l - seed ^ t << (seedState & 0x1f);
            acc = Integer.rotateLeft(t, l & 0x1f);
            // & 0x3f gives 0..63, and adding 32 moves that to 32..95, so 0 becomes a space and 63
            // becomes '_'. Every output character is printable ASCII.
            builder.append((char) (((Integer.rotateLeft(acc, 11) - t ^ seedState) & 0x3f) + 32));
        }

        return builder.toString();
    }

    public byte[] transformBytes(byte[] in, int seedVal) {
        // seedVal is xored with seed, and k starts from the bit-reversed result.
        int s = seedVal ^ seed;
        int reversed = Integer.reverse(s);
        int acc = 639770983;
        int k = reversed ^ 0x26222167;

        int n = Math.min(in == null ? 0 : in.length, 32);
        byte[] out = new byte[n];

        int i = 0;
        while (i < n) {
            byte b = in[i];
            // b is sign-extended, so b = -1 gives a shift of 31; the same shift is reused for k
            // below.
            int shift = b & 0x1f;
            // sel is two bits of acc rotated by the byte's shift and chooses whether acc or k
            // changes.
            int sel = Integer.rotateRight(acc, shift) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc = (k >> (acc & 0x1f)) + (k + s);
                        } else {
                            // For sel 3, k gains its own arithmetic right shift minus seed * s.
                            k += (k >> shift) - seed * s;
                        }
                    } else {
                        // For sel 2, & binds before ^, and k | k is just k.
                        k ^= (k | k) ^ k & 8 ^ ((k | s) ^ k & 0x291);
                    }
                } else {
                    // s ^ s is zero, so for sel 1 acc is xored with the negation of acc shifted by
                    // the low five bits of k.
                    acc ^= (s ^ s) - (acc << (k & 0x1f));
                }
            } else {
                // For sel 0, acc is reset to k ^ s.
                acc = k ^ s;
            }
            // s gains k - acc for each byte and feeds y, which is where the byte is mixed in.
            s += k - acc;
            int t = acc - ((k << shift) + (s - k));
            int y = b ^ s;
            acc = t ^ (Integer.highestOneBit(t) ^ k) + y;
            k -= y - (k ^ k);
            // The int result is truncated to its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(acc, 13) ^ s ^ k);
            i++;
        }

        return out;
    }

    /** Splits the reversed string (up to 64 chars) into chunks at hash-chosen points. */
    public List<String> chunkString(String s) {
        // seedState, acc and h form the running hash that places the chunk cuts.
        int seedState = seed;
        int swapped = Integer.reverseBytes(seedState);
        int acc = 639771126;
        int h = swapped ^ 0x262221f6;

        if (s == null) {
            s = "";
        }
        // Up to 64 characters from the start of the string, read backwards from index n - 1.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int c = seedState ^ (h - seed ^ h * h);
            Integer.rotateLeft(acc, (c ^ ((h | c) ^ h & 0x6d) + (Integer.lowestOneBit(acc) ^ h)) & 0x1f);
            Integer.rotateLeft(h, acc & 0x1f);
            // seedState is rebuilt from h alone for each character.
            seedState = (h + h) * 43;
            Integer.reverse(h);
            int rounds = 3;
            // Three passes. acc is set to seed + seedState each time, while h is updated three
            // times.
            do {
                acc = seed + seedState;
                h ^= (seedState | h) ^ seedState & 0x1d2;
            } while (--rounds > 0);
            // The character enters the hash through seedState * ch, before the cut test.
            h += seedState * ch ^ (Integer.bitCount(seedState) ^ acc);
            cur = cur.append(ch);
            // A chunk ends when the low two bits of the mixed value are both zero; joining the
            // chunks gives the reversed prefix.
            if ((3 & (Integer.rotateLeft(acc, 12) + h ^ seedState)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the unfinished final chunk. A null or empty input returns an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Digests up to 16x16 cells of a jagged int matrix, row by row. */
    public long digestMatrix(int[][] m) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 639771594;
        int t = reversed ^ 0x262223ca;

        // A null matrix reads as no rows, null rows are skipped, and only the first 16 rows and 16
        // columns count.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = m[i];
            if (r != null) {
                int cols = Math.min(r.length, 16);
                for (int j = 0; j < cols; j++) {
                    int z = m[i][j];

                    int b;
                    // The product wraps, so the test depends on signs and overflow. With s = 2 and
                    // z = 5, 10 > 5 and the second form is used; with z = 0 both sides are 0 and
                    // the first form is used.
                    if (s * z <= z) {
                        b = acc ^ Integer.rotateRight(t, s & 0x1f) ^ (Integer.highestOneBit(seed) ^ t);
                    } else {
                        b = acc * seed ^ t - s;
                    }

                    s -= (seed ^ b) - (s + z);
                    // b | b is b, so c is (lowestOneBit(z) ^ b) minus ((b & 0x3e2) ^ b).
                    int c = (Integer.lowestOneBit(z) ^ b) - (b & 0x3e2 ^ (b | b));
                    // c ^ c is zero, so acc becomes rotateRight(t, c & 0x1f) + c.
                    acc = Integer.rotateRight(t, c & 0x1f) - (c ^ c) + c;
                    t -= (Integer.reverseBytes(z) ^ acc) + (acc + acc);

                    // Four rounds. t + t <= 8 is a signed test that wraps for large t.
                    int k = 4;
                    while (true) {
                        int next = k - 1;
                        if (k <= 0) {
                            break;
                        }
                        if (t + t <= 8) {
                            t += Integer.rotateLeft(t, t & 0x1f) ^ (seed + acc) * 653;
                        } else {
                            t ^= Integer.rotateRight(acc, s & 0x1f) + (seed + acc);
                        }
                        k = next;
                    }
                }
            }
        }
        // Packs (rotateLeft(acc, 28) + t) ^ s into the upper half and acc into the lower half.
        return (long) (Integer.rotateLeft(acc, 28) + t ^ s) << 32 ^ acc & 0xffffffffL;
    }

    public int[] sortIntsSwap(int[] in, boolean descending) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 639771680;
        int t = reversed ^ 0x26222420;
        int start = 0;

        int n = Math.min(in == null ? 0 : in.length, 32);
        int[] out = new int[n];

        // Each output mixes the input with state carried from earlier elements; the inputs
        // themselves are not returned.
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int u = t ^ (Integer.reverse(t) ^ s);
            t = u ^ ((s | x) ^ s & 0xc4) - (acc ^ u);
            acc ^= ((t | acc) ^ t & 0x208) - Integer.rotateLeft(s, x & 0x1f);
            s ^= (x ^ acc) - ((seed | t) ^ t & 0x12b);
            Integer.highestOneBit(s);
            Integer.rotateRight(acc, acc & 0x1f);
            Integer.reverse(t);
            // t and s stay fixed in this loop, so acc loses the same value four times.
            for (int j = 0; j < 4; j++) {
                acc -= (t | s) ^ t & 0x218;
            }
            out[i] = Integer.rotateLeft(acc, 27) ^ s ^ t;
        }

        int nextStart;
        // Selection sort over the mixed values. A tie keeps the first extreme found, and n of 0
        // skips the loop.
        for (; start < n; start = nextStart) {
            int j2;
            nextStart = j2 = start + 1;
            int minIndex = start;
            for (; j2 < n; j2++) {
                if (descending ? out[j2] > out[minIndex] : out[j2] < out[minIndex]) {
                    minIndex = j2;
                }
            }
            int tmp = out[start];
            out[start] = out[minIndex];
            out[minIndex] = tmp;
        }
        return out;
    }

    /** Mixes up to 32 values, then insertion-sorts them. */
    public int[] sortIntsShift(int[] in, boolean descending) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int acc = 639771738;
        int t = reversed ^ 0x2622245a;

        int n = Math.min(in == null ? 0 : in.length, 32);
        int[] out = new int[n];

        int i = 0;
        while (i < n) {
            int x = in[i];
            // acc * u is computed once and used for both t and acc.
            int u = t - s;
            int product = acc * u;
            t += product;
            acc ^= Integer.rotateLeft(acc, seed & 0x1f) - product;
            // x enters this element's result only through the else branch.
            if ((Integer.bitCount(t) ^ u) < acc) {
                // Xoring t with reverseBytes(seed) ^ t sets t to reverseBytes(seed).
                t ^= Integer.reverseBytes(seed) ^ t;
                s = u - ((seed + t) * 383 ^ t + acc);
            } else {
                s = u + ((t + x) * 885 + (x ^ t));
            }
            out[i] = Integer.rotateLeft(acc, 10) - t ^ s;

            i++;
        }

        // Insertion sort: shifting stops at the first value that is not larger (ascending) or not
        // smaller (descending).
        for (int i1 = 1; i1 < n; i1++) {
            int current = out[i1];
            int j;
            for (j = i1 - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = current;
        }

        return out;
    }

    /** Generates up to 64 mixed longs; count is clamped to 0..64. */
    public List<Long> listMixedLongs(int count) {
        // s is seeded with the raw count, so counts of 64 and 100 both produce 64 values, but from
        // different starting states.
        int s = seed ^ count;
        int swapped = Integer.reverseBytes(s);
        int acc = 639771422;
        int u = swapped ^ 0x2622231e;

        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, so a negative count gives an empty list.
        int safe = Math.min(64, Math.max(0, count));

        for (int i = 0; i < safe; i++) {
            // idx counts down from safe - 1 to 0 and is mixed into s; for a count of 3 it takes 2,
            // 1 and 0.
            int idx = safe - 1 - i;
            int k = 1;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                // A single pass with next = 0, so this is a sign test on the wrapped product.
                if ((acc + s) * 79 >= next) {
                    acc ^= u + u - (s - u);
                } else {
                    acc = (u >>> (seed & 0x1f)) - (Integer.lowestOneBit(next) ^ s);
                }
                k = next;
            }
            s = s & 0x3d6 ^ (s | acc) ^ (idx ^ acc);
            u = ((u ^ ((u | acc) ^ u & 0x13e) ^ Integer.lowestOneBit(acc)) + s) * 959;
            // The upper half is rotateLeft(acc, 18) ^ s ^ u, and the lower half is acc without
            // sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 18) ^ s ^ u) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /** Produces one mixed byte per input byte, for up to 32 bytes. */
    public byte[] encodeBytes(byte[] in, int seedVal) {
        // mix starts from the bit count of the combined seedVal ^ seed.
        int state = seedVal ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 639771151;
        int mix = bits ^ 0x2622220f;

        int n = Math.min(in == null ? 0 : in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // Precedence gives state ^ ((2 * state) ^ (state - acc)).
            int t = state ^ (state + state ^ state - acc);
            // The byte enters only here, deciding the rotation of mix through its low five bits
            // after sign extension.
            int rotated = Integer.rotateLeft(mix, b & 0x1f);
            int shift = t & 0x1f;
            acc ^= rotated ^ Integer.rotateRight(t, shift);
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // A single pass with next = 0, so this is a sign test on acc - t.
                if (acc - t >= next) {
                    mix += (acc | acc) ^ acc & 0xf4;
                } else {
                    acc += (acc + next) * 37 + (mix + mix) * 201;
                }
                rounds = next;
            }
            mix += Integer.rotateRight(t, acc & 0x1f);
            // acc is shifted by the low five bits of t taken above, and the sum is multiplied by
            // 185.
            state = (t + (acc << shift) + mix) * 185;
            // Only the low eight bits of the mixed int are kept.
            out[i] = (byte) (Integer.rotateLeft(acc, 13) ^ state ^ mix);
        }
        return out;
    }

    /** Folds up to 32 longs, last element first, into one 64-bit digest. */
    public long digestLongs(long[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 639771154;
        int mix = reversed ^ 0x26222212;

        // At most 32 elements are read, with null treated as empty.
        int n = Math.min(data == null ? 0 : data.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads from index n - 1 down to 0 and folds each long into 32 bits by xoring its
            // halves.
            long v = data[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int[] parts = new int[3];
            state ^= Integer.rotateLeft(acc, state & 0x1f) - seed * mix;
            acc += mix * acc + ((acc | mix) ^ acc & 0x335);
            int shift = mix & 0x1f;
            parts[0] = mix << shift;
            parts[1] = Integer.rotateRight(acc, shift);
            parts[2] = state * state;
            // Three xors into state, one per part; acc does not change in this loop.
            for (int p = 0; p < 3; p++) {
                state ^= acc - parts[p];
            }
            // The input enters only here, through folded, and reaches state and acc through mix on
            // the next element.
            mix = state ^ acc ^ (folded + acc) * 805;
        }
        // The upper half is (rotateLeft(acc, 15) + mix) ^ state, and the lower half is acc.
        return (long) (Integer.rotateLeft(acc, 15) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Digests up to 16x16 cells of a jagged int matrix, each row read backwards. */
    public long digestRowsReversed(int[][] rows) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 639770998;
        int mix = swapped ^ 0x26222176;

        // A null matrix reads as no rows; at most 16 rows are read, and null rows are skipped.
        int m = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < m; i++) {
            int[] r = rows[i];
            if (r != null) {
                int n = Math.min(r.length, 16);
                for (int j = 0; j < n; j++) {
                    // Each row is read from index n - 1 down to 0, with n capped at 16. A
                    // 20-element row contributes indices 15 down to 0, and 16..19 are never read.
                    int v = rows[i][n - 1 - j];
                    int t = state - (acc + mix - (Integer.reverseBytes(seed) ^ state));
                    mix -= (t ^ mix) - (Integer.reverseBytes(t) ^ acc);
                    acc ^= (acc | v) ^ acc & 0x80;
                    // t * v wraps, so the test depends on signs. With t = 2 and v = 3, 6 >= 2
                    // takes the first path; with v = 0 and t positive, 0 >= t is false.
                    if (t * v >= t) {
                        mix ^= seed * t;
                        state = t + mix * mix;
                    } else {
                        state = t - (v + t ^ acc - seed);
                    }
                    // Each of the three passes either sets state to mix (xoring with mix ^ state)
                    // or xors acc with state and its highest set bit.
                    for (int k = 0; k < 3; k++) {
                        if ((Integer.highestOneBit(acc) ^ mix) >= state) {
                            state ^= mix ^ state;
                        } else {
                            acc ^= Integer.highestOneBit(state) ^ state;
                        }
                    }
                }
            }
        }
        // The upper half is rotateLeft(acc, 1) ^ state ^ mix, and the lower half is acc.
        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Returns running sums of per-element 64-bit mixes. */
    public long[] runningLongs(int[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 639771274;
        int mix = bits ^ 0x2622228a;

        int n = Math.min(xs == null ? 0 : xs.length, 32);
        long[] out = new long[n];

        long tally = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            // Four passes with k = 0..3. mix * state wraps and is compared signed with k.
            for (int k = 0; k < 4; k++) {
                if (mix * state <= k) {
                    state -= Integer.rotateRight(acc, acc & 0x1f) - (acc & 0x207 ^ (acc | acc));
                } else {
                    acc -= Integer.rotateRight(acc, acc & 0x1f) - Integer.rotateRight(acc, k & 0x1f);
                }
            }
            // acc - acc is zero, so t starts equal to state.
            int diff = acc - acc;
            int t = state + diff;
            int u = mix ^ Integer.rotateRight(mix, v & 0x1f);
            // sel is the low two bits of t squared. t = 3 gives 9 & 3 = 1, taking the
            // unsigned-shift branch; t = 2 gives 4 & 3 = 0, mixing v into acc.
            int sel = t * t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        acc ^= diff;
                    } else {
                        int doubled = t + t;
                        t += doubled ^ doubled;
                    }
                } else {
                    t = u >>> (seed & 0x1f);
                }
            } else {
                acc ^= v + acc;
            }
            // state is rebuilt from t and u, so the previous state reaches it only through t.
            state = (seed ^ t) - (t + u) * 647;
            mix = u & 0x275 ^ (u | u);
            // The upper half is (rotateLeft(acc, 13) - mix) ^ state and the lower half is acc. The
            // running tally wraps on overflow.
            tally += (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = tally;
        }
        return out;
    }

    /** Folds up to 32 longs, last element first, into one 64-bit digest. */
    public long hashLongs(long[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 639771548;
        int mix = reversed ^ 0x2622239c;

        int n = Math.min(data == null ? 0 : data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            // product is seed times state, so a zero seed removes this state term.
            int product = seed * state;
            int doubled = mix + mix;
            int t = state + (product - doubled * 359);
            // The low two bits of lowestOneBit(mix) ^ t select one of four updates to t, mix or
            // acc.
            int sel = (Integer.lowestOneBit(mix) ^ t) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t += acc + t;
                    } else {
                        mix += mix * acc;
                    }
                } else {
                    acc = doubled * 313;
                }
            } else {
                mix = mix * acc ^ seed * acc;
            }
            int sum = acc + mix;
            acc = sum - (mix + sum) * 239;
            // & binds before ^, so state becomes (t & 0x3e3) ^ t ^ (mix - folded). This is the
            // only point where the input enters.
            state = t & 0x3e3 ^ (t | t) ^ mix - folded;
        }
        // The upper half is rotateLeft(acc, 22) ^ state ^ mix, and the lower half is acc.
        return (long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Generates up to 64 mixed longs; count is clamped to 0..64. */
    public List<Long> generateLongs(int count) {
        // salt takes the raw count, so counts outside 0..64 still change the values produced.
        int salt = seed ^ count;
        Integer.bitCount(salt);
        List<Long> out = new ArrayList<>();
        // count is clamped to 0..64, so a negative count gives an empty list.
        int safe = Math.min(64, Math.max(0, count));
        int acc = 639771053;
        for (int i = 0; i < safe; i++) {
            int square = acc * acc;
            // The two square terms cancel in wrapping arithmetic, so acc is xored with salt -
            // (safe - 1 - i). For safe = 3, the subtracted index runs 2, 1, 0.
            acc ^= square + salt - (safe - 1 - i + square);
            int t = square + Integer.rotateLeft(acc, acc & 0x1f);
            // Two passes, with next = 1 and then 0.
            int k = 2;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                if ((t + t) * 761 <= acc) {
                    salt -= (t | salt) ^ t & 0xab;
                } else {
                    salt ^= (salt | t) ^ salt & 0x121;
                }
                k = next;
            }
            // The upper half is rotateLeft(acc, 6) ^ salt ^ t, and the lower half is acc.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) ^ salt ^ t) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    public int[] scrambleInts(int[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 639771238;
        int mix = bits ^ 0x26222266;

        int n = Math.min(xs == null ? 0 : xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            // (acc | acc) is acc and & binds before ^, so the left side is acc with the bits of
            // 0x302 cleared.
            if (((acc | acc) ^ acc & 0x302) <= acc) {
                mix ^= seed;
                acc += v;
            } else {
                Integer.reverse(state);
            }
            // v enters t here and, in the first branch, acc as well.
            int t = acc + (v + mix);
            state = mix ^ t;
            int k = 1;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                int shift = t & 0x1f;
                // shift comes from t, so state and mix use the same rotation amount.
                state -= Integer.rotateRight(state, shift);
                mix += Integer.rotateRight(state, shift);
                k = next;
            }
            mix += t ^ t;
            // Addition binds tighter than ^, so the first term is t ^ (mix + t). acc carries into
            // the next element's branch test.
            acc = (t ^ mix + t) + (Integer.reverseBytes(mix) ^ mix);
            out[i] = Integer.rotateLeft(acc, 9) ^ state ^ mix;
        }
        return out;
    }

    /** Scales each of up to 32 values by a factor derived from a running mix. */
    public double[] scaleDoubles(double[] ds) {
        int reversed = Integer.reverse(seed);
        int acc = 639771586;
        int mix = reversed ^ 0x262223c2;

        int n = Math.min(ds == null ? 0 : ds.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern are kept. For 1.0 they are all zero, so
            // the shift below is 0 and shifted equals t.
            int bits = (int) Double.doubleToLongBits(ds[i]);
            int[] parts = new int[4];
            int product = mix * acc;
            // (product | product) ^ product & 0x34e is product with the bits of 0x34e cleared.
            int t = (product + acc) * 37 + ((product | product) ^ product & 0x34e);
            acc = acc - t ^ product;
            int base = seed;
            parts[0] = mix + base;
            parts[1] = Integer.rotateRight(mix, base & 0x1f);
            parts[2] = acc - t;
            parts[3] = (acc | t) ^ acc & 0x1ac;
            // Four passes subtract each part plus mix, times 481, from acc; the parts were filled
            // before the loop.
            for (int p = 0; p < 4; p++) {
                acc -= (parts[p] + mix) * 481;
            }
            int shifted = t >> (bits & 0x1f);
            mix = shifted - (acc >>> (shifted & 0x1f));
            // The factor lies in 1..128 and the divisor |mix| + 1 is at least 1, so zero stays
            // zero and non-NaN values keep their sign. For ds[i] = 2.0, factor 4 and mix = -3, the
            // result is 2.0 * 4 / 4 = 2.0. Casting to double before Math.abs keeps
            // Integer.MIN_VALUE positive.
            out[i] = ds[i] * (((t ^ Integer.rotateLeft(acc, 12) ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Hashes up to 64 characters of the string, last character first. */
    public int digestString(String s, int seedVal) {
        int state = seedVal ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 639771795;
        int mix = reversed ^ 0x26222493;

        if (s == null) {
            s = "";
        }
        // At most 64 characters from the start, read backwards from index n - 1; null is read as
        // the empty string.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            acc -= (mix << (mix & 0x1f)) - Integer.rotateRight(state, ch & 0x1f);
            int product = acc * state;
            // sel is the low two bits of acc * state and picks one of four updates.
            int sel = product & 3;
            int k = 2;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix = acc + state;
                    } else {
                        state += state + mix - ((ch | acc) ^ acc & 0x18c);
                    }
                } else {
                    acc += state + mix - Integer.rotateLeft(acc, state & 0x1f);
                }
            } else {
                acc ^= product;
            }
            int rotated = Integer.rotateLeft(mix, state & 0x1f);
            // Runs twice, with k = 2 and then 1. mix * k wraps and is compared signed with
            // rotated.
            do {
                if (mix * k < rotated) {
                    rotated ^= Integer.rotateRight(mix, acc & 0x1f) + (Integer.bitCount(mix) ^ rotated);
                } else {
                    acc -= (Integer.highestOneBit(acc) ^ acc) - (Integer.reverseBytes(mix) ^ acc);
                }
            } while (--k > 0);
            // state is rebuilt from rotated, mix and acc for each character.
            state = (rotated ^ mix + mix + (Integer.reverseBytes(rotated) ^ rotated)) - ((mix | acc) ^ mix & 0x37c);
        }
        // The result is (rotateLeft(acc, 26) + mix) ^ state.
        return Integer.rotateLeft(acc, 26) + mix ^ state;
    }

    /** Mixes the value after passing it through an {@link IntTransformer}. */
    public int mixTransformed(int value) {
        // A new IntTransformer is created on every call. Its result is used only through the bit
        // count of seed ^ transformed and the highest set bit of transformed.
        int transformed = new IntTransformer().transform(value);
        int bits = Integer.bitCount(seed ^ transformed);
        int acc = 639771669;
        int mix = bits ^ 0x26222415;
        int k = 3;
        int t;
        // Runs three times with k = 3, 2, 1. acc ^ acc is zero, and acc starts from a constant
        // that the loop alone updates, so t and acc come out the same on every call.
        do {
            t = (acc << (acc & 0x1f)) + (acc ^ acc);
            acc += t ^ k;
        } while (--k > 0);
        // The whole sum is rotated left by 5, then mix is subtracted and the result is xored with
        // t.
        return Integer.rotateLeft(acc + (Integer.highestOneBit(transformed) ^ acc) + (t + t), 5) - mix ^ t;
    }

    public int[] sortIntsRotate(int[] in, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 639771217;
        int mix = reversed ^ 0x26222251;
        int start = 0;

        int n = Math.min(in == null ? 0 : in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The input only sets the arithmetic shift distance of state. For in[i] = 33, 33 &
            // 0x1f is 1, so t = state ^ (state >> 1).
            int t = state ^ state >> (in[i] & 0x1f);
            int k = 1;
            // A single pass, with next equal to 0.
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                int base = seed;
                // mix is shifted unsigned by the low five bits of seed, then compared signed with
                // acc.
                if (mix >>> (base & 0x1f) < acc) {
                    acc += Integer.rotateRight(acc, base & 0x1f);
                } else {
                    acc += mix;
                }
                k = next;
            }
            int u = t - ((mix << (acc & 0x1f)) - (Integer.reverse(t) ^ acc));
            acc += Integer.rotateRight(mix, mix & 0x1f) - (Integer.reverse(seed) ^ u);
            int w = u + u * u;
            // w - (w - mix) equals mix, so state takes mix.
            state = w - (w - mix);
            out[i] = Integer.rotateLeft(acc, 5) ^ state ^ mix;
        }

        int nextStart;
        // Selection sort over the mixed values. A tie keeps the first extreme found, and n of 0
        // skips the loop.
        for (; start < n; start = nextStart) {
            int j2;
            nextStart = j2 = start + 1;
            int minIndex = start;
            for (; j2 < n; j2++) {
                if (descending ? out[j2] > out[minIndex] : out[j2] < out[minIndex]) {
                    minIndex = j2;
                }
            }
            int tmp = out[start];
            out[start] = out[minIndex];
            out[minIndex] = tmp;
        }
        return out;
    }
}
