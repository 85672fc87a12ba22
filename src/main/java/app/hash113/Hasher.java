/*
 * Provides deterministic mixing routines over ints, strings, byte and double arrays, int matrices
 * and string maps, all driven by the public seed field. Each method starts its own local state
 * from seed and often from its arguments, then runs fixed rounds of 32-bit arithmetic that wraps
 * silently on overflow. From that state it builds its result: an int, a packed long, a byte array,
 * printable text, bucket counts, string splits, a sorted array or a rewritten map. Inputs are
 * capped: strings at 64 chars, arrays, token lists and int lists at 32 elements, and matrices at
 * 16 by 16. No method writes a field or keeps state between calls, so equal seed and arguments
 * always give equal output.
 */
package app.hash113;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing functions over ints, strings and arrays, all keyed by {@link #seed}.
 */
public final class Hasher {
    /**
     * Every method reads this at call time, so changing it changes every later result; it is
     * public and not final, so callers can reassign it.
     */
    public int seed = 392153;
    public final long baseKey;

    public Hasher() {
        baseKey = 881701084L;
    }

    /**
     * Returns min(64, max(0, count)) longs: count 100 gives 64 values, and count 0 or -5 gives an
     * empty list. Each value chains x and h from the previous one, so element i depends on all
     * earlier ones.
     */
    public List<Long> mixLongs(int count) {
        int x = this.seed ^ count;
        Integer.reverse(x);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int h = 881701794;
        for (int i = 0; i < n; i++) {
            // back counts down from n-1 to 0, so the first element mixes in the largest offset;
            // for n = 3 back is 2, 1, 0.
            int back = n - 1 - i;
            int mixed = x + back;
            // & binds tighter than ^, so this is (h | mixed) ^ (mixed & 0x352).
            int t = (h | mixed) ^ mixed & 0x352;
            x ^= mixed - t ^ (x ^ t);
            int rounds = 2;
            // This do-while body runs exactly twice, because rounds starts at 2 and is tested
            // after decrementing.
            do {
                int doubled = mixed + mixed;
                if (doubled * 665 == x) {
                    t = doubled * 261 + (t ^ Integer.lowestOneBit(back));
                } else {
                    t ^= (x << (x & 0x1f)) - (t ^ t);
                }
            } while (--rounds > 0);
            int key = this.seed;
            int next;
            if (t * key == back) {
                next = t ^ ((mixed | key) ^ mixed & 0x350);
                x += x + back + ((back | x) ^ x & 0xab);
            } else {
                next = t - (back + x);
            }
            // In two's-complement arithmetic mixed - (mixed - key) equals key for every mixed,
            // overflow included.
            int diff = mixed - (mixed - key);
            h = next - (x ^ diff);
            // The high word is ((rotateLeft(h,4) + diff) ^ x) shifted up 32; its sign extension is
            // shifted out. Masking h with 0xffffffffL keeps a negative h from filling the high
            // word: h = -1 adds 0x00000000ffffffff.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 4) + diff ^ x) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds one int with seed through three fixed rounds and one of four tail cases picked from
     * the mixed bits.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int h = Integer.reverseBytes(x) ^ 0x348db40e;
        int rounds = 3;
        // The count is taken before the test, so the body runs for rounds 3, 2 and 1, three times
        // in all.
        while (true) {
            int left = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // h is rebuilt from x each round and does not carry over its previous value.
            h = (0x348db40e | x) ^ 6;
            x ^= Integer.reverseBytes(seed) ^ h;
            rounds = left;
        }
        int k = (seed | 0x348db40e) ^ 6;
        // + binds tighter than ^, so this is 0x348db40e ^ ((k + value) ^ (881701902 + value)).
        int m = 0x348db40e ^ (k + value ^ 881701902 + value);
        int t = k ^ (m + h) * 511;
        int rotated = Integer.rotateRight(t, m & 0x1f);
        // Shift binds tighter than &, so this keeps the low two bits of t shifted left by
        // rotated's low five bits, giving 0 to 3.
        int branch = 3 & t << (rotated & 0x1f);
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    // t - t is zero, so this case clears h before the final combine.
                    h = t - t;
                } else {
                    rotated = t - value;
                }
            } else {
                rotated ^= h;
            }
        } else {
            t -= seed * h;
        }
        return Integer.rotateLeft(rotated, 9) ^ t ^ h;
    }

    /**
     * Mixes both ints with seed, then runs Euclid's algorithm on two positive longs built from the
     * arguments and mixed bytes, and returns their gcd XORed with mixed bits.
     */
    public long gcdMix(int first, int second) {
        int x = first ^ second ^ this.seed;
        int reversed = Integer.reverse(x);
        int h = 881701878;
        int key = this.seed;
        // 881701878 is positive, so the arithmetic right shift here gives the same result as an
        // unsigned one.
        int k = (reversed ^ 0x348db3f6) + (881701878 >> (key & 0x1f));
        // Masking with 3 keeps branch between 0 and 3 whatever sign x * first has.
        int branch = x * first & 3;
        if (branch != 0) {
            int t;
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        Integer.highestOneBit(first);
                    } else {
                        x ^= 881701878 - first;
                    }
                } else {
                    t = k + 881701878 ^ (0x348db3f6 ^ x);
                    h = 881701878 - t;
                }
            } else {
                t = 881701878 >>> (key & 0x1f);
                h = 881701878 - t;
            }
        } else {
            Integer.bitCount(first);
        }
        int u = h + x + (Integer.lowestOneBit(h) ^ x);
        int v = u ^ h * u - (this.seed + u);
        int w = v + (((x | h) ^ x & 0x3d0) + (h + v) * 321);
        int shift = first & 0x1f;
        // Applying h = x - h twice restores h, so three rounds end the same as one: with x = 10
        // and h = 3, h goes 7, 3, 7.
        for (int r = 0; r < 3; r++) {
            h = x - h;
        }
        int y = h >> shift ^ Integer.rotateRight(x, w & 0x1f);
        // Math.abs is taken on the long, so first = Integer.MIN_VALUE gives 2147483648 rather than
        // a negative value. With the byte and the +1 added, p and q are always at least 1, so the
        // modulo never divides by zero.
        long p = Math.abs((long) first) + (x & 0xff) + 1L;
        long q = Math.abs((long) second) + (y & 0xff) + 1L;
        // On each pass the pair (p, q) becomes (q, p % q) until the divisor reaches zero, and prev
        // then holds the gcd. For p = 12 and q = 18: (18,12), (12,6), (6,0), which returns 6 XORed
        // with the mix.
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (x ^ Integer.rotateLeft(y, 30) - w);
            }
            q = prev % p;
        }
    }

    /**
     * Returns a new array with one output byte for each of the first 32 input bytes; null input
     * gives an empty array. Each output byte depends on every earlier byte through the chained x,
     * k and h.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverseBytes(x);
        int h = 881701781;
        int k = reversed ^ 0x348db395;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // byte is signed, so a value such as 0xF0 enters the int arithmetic as -16.
            byte b = data[i];
            int t = h - (k * k + (Integer.highestOneBit(k) ^ k));
            k ^= x * k ^ (x + k) * 327;
            h = Integer.rotateLeft(k, t & 0x1f);
            int m = x - (h - b);
            // Two inner rounds; the shift and rotate distances both come from the low five bits of
            // h and m.
            for (int r = 0; r < 2; r++) {
                k ^= k - m;
                m = m << (h & 0x1f) ^ Integer.rotateLeft(m, m & 0x1f);
            }
            x = m + (k - b - (b ^ h));
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 26) ^ x ^ k);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) packed longs like mixLongs, but with a different round and a
     * three-way case on rotated k.
     */
    public List<Long> mixLongsAlt(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverse(x);
        int h = 881701535;
        int k = reversed ^ 0x348db29f;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            k ^= x - (n - 1 - i);
            int t = x + (h + k - (seed + k) * 677);
            // Expands to x = t - (2k - 2t), so x becomes 3t - 2k with wraparound; t = 5 and k = 4
            // give 7.
            x = t - (k - t - (t - k));
            // Branch values 2 and 3 both fall to the first inner case.
            int branch = Integer.rotateLeft(k, h & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x += Integer.rotateLeft(x, k & 0x1f) - ((seed | x) ^ x & 0x112);
                } else {
                    h -= x >> (seed & 0x1f);
                }
            } else {
                k = x - h ^ (h ^ h);
            }
            // The high word is (rotateLeft(h,19) ^ x ^ k), and the low word is h masked to 32
            // bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 19) ^ x ^ k) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes at most the first 64 chars, read from last to first, with salt and seed. A null
     * string is treated as empty, so the result then depends only on salt and seed.
     */
    public int hashString(String s, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverse(x);
        int h = 881701333;
        int k = reversed ^ 0x348db1d5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rounds = 2;
            // Two rounds per char; each round either folds the char into k or re-mixes h from x,
            // depending on a signed comparison.
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (k << (x & 0x1f) > 15) {
                    k ^= k * c;
                } else {
                    h = x >> (h & 0x1f) ^ (Integer.reverse(x) ^ k);
                }
                rounds = left;
            }
            // & binds tighter than ^, so this subtracts (h | k) ^ (k & 0x7f).
            x -= (h | k) ^ k & 0x7f;
            int t = (seed | k) ^ k & 0x149;
            int m = x + c;
            h = t - m - (k >>> (c & 0x1f) ^ m * 589);
        }
        // Evaluated as (rotateLeft(h, 6) - k) ^ x.
        return Integer.rotateLeft(h, 6) - k ^ x;
    }

    /**
     * Returns one printable char for each of the first 64 input chars, in input order. Each char
     * is (bits & 0x3f) + 32, so it falls in the range 32 to 95, space through underscore.
     */
    public String scrambleText(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 881701613;
        int k = bits ^ 0x348db2ed;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The mixed int is compared with the char's code; only an exact match takes the extra
            // seed mix into h.
            if (((h | k) ^ h & 0x41) == c) {
                h += state << (state & 0x1f) ^ (k + state) * 297;
            } else {
                Integer.rotateLeft(k, k & 0x1f);
                Integer.lowestOneBit(this.seed);
            }
            int d = k - h;
            k += h >>> (k & 0x1f) ^ (Integer.highestOneBit(d) ^ h);
            state = d ^ (Integer.rotateLeft(h, c & 0x1f) ^ ((d | k) ^ d & 0xa2));
            sb.append((char) (((Integer.rotateLeft(h, 17) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints with seed through four rounds on h, then one of four adjustments to k
     * picked from rotated bits of m.
     */
    public int mixPair(int first, int second) {
        int x = second ^ first ^ seed;
        int bits = Integer.bitCount(x);
        int h = 881701090;
        int k = (bits ^ 0x348db0e2) + x * first;
        int rounds = 4;
        // The do-while runs four times: rounds counts 4, 3, 2, 1.
        do {
            int t = h - ((x + k) * 439 - (k ^ x));
            h = t - (Integer.highestOneBit(t) ^ k);
        } while (--rounds > 0);
        int sum = h + Integer.rotateRight(k, h & 0x1f);
        // Parsed as (x + (sum >>> s)) ^ ((k ^ (k & 0x3b9)) - ((sum | first) ^ (sum & 0x2cd))).
        // Since k | k is k, the middle term is k with the bits of 0x3b9 cleared.
        int m = x + (sum >>> (seed & 0x1f)) ^ ((k | k) ^ k & 0x3b9) - ((sum | first) ^ sum & 0x2cd);
        int branch = Integer.rotateRight(m, m & 0x1f) & 3;
        if (branch != 0) {
            int t;
            if (branch != 1) {
                if (branch != 2) {
                    if (branch == 3) {
                        k ^= (m | sum) ^ m & 0x31e;
                    }
                } else {
                    t = (sum + sum) * 9;
                    k += t;
                }
            } else {
                t = Integer.rotateRight(sum, sum & 0x1f);
                k += t;
            }
        } else {
            Integer.reverse(first);
        }
        // Evaluated as (rotateRight(k, sum & 31) + (seed ^ k)) ^ (rotateLeft(sum, 23) + k).
        return Integer.rotateRight(k, sum & 0x1f) + (seed ^ k) ^ Integer.rotateLeft(sum, 23) + k;
    }

    /**
     * Same contract as hashString, covering at most 64 chars read from the end, with null treated
     * as empty, but with a different per-char round.
     */
    public int hashStringAlt(String s, int salt) {
        int x = salt ^ seed;
        int reversed = Integer.reverseBytes(x);
        int h = 881701847;
        int k = reversed ^ 0x348db3d7;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = k ^ (Integer.reverse(x) ^ h);
            // h + h is always even, so branch is 0 or 2.
            int branch = h + h & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h ^= Integer.rotateLeft(t, x & 0x1f) + x * x;
                    } else {
                        x += seed ^ x;
                    }
                } else {
                    t += x;
                }
            } else {
                x -= (t | h) ^ t & 0x2bc ^ x * h;
            }
            // The char's low five bits set the rotate distance, so chars that differ only above
            // bit 4 still change h through the t and k chain.
            h += Integer.rotateLeft(t, c & 0x1f) ^ (x + h) * 441;
            k = t + (c ^ t);
        }
        return Integer.rotateLeft(h, 11) - k ^ x;
    }

    /**
     * A third string hash: it covers at most 64 chars read from the end, with null treated as
     * empty, and h carries one multiply-xor round per char.
     */
    public int hashTextSeeded(String s, int salt) {
        int x = salt ^ seed;
        int h = Integer.reverse(x) ^ 0x348db156;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h * 881701206 + (Integer.bitCount(h) ^ 0x348db156) - c;
            for (int r = 0; r < 2; r++) {
                t ^= seed;
            }
            h = ((881701206 + t) * 385 ^ ((0x348db156 | x) ^ 0x50)) + t;
        }
        // Evaluated as (rotateLeft(881701206, 31) - h) ^ x.
        return Integer.rotateLeft(881701206, 31) - h ^ x;
    }

    /**
     * Combines two ints with seed through one round and one of four adjustments to d or e chosen
     * by (k - first) & 3.
     */
    public int blendPair(int first, int second) {
        int x = second ^ first ^ this.seed;
        int k = 0x348db349 ^ Integer.reverse(x);
        int shift = k & 0x1f;
        int key = this.seed;
        int m = x + ((k >> shift) - (k << (key & 0x1f))) + k ^ (k ^ k);
        int d = k - m;
        int t = m ^ key;
        // t - t is zero, so e starts at 0 and only the selected case can change it.
        int e = t - t;
        int branch = k - first & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    e += d * e ^ k - key;
                } else {
                    d -= d * k;
                }
            } else {
                d += e << shift;
            }
        } else {
            e -= k * k - (first ^ d);
        }
        return Integer.rotateLeft(d, 18) ^ e ^ k;
    }

    /**
     * Splits the first 64 chars, taken in reverse order, into chunks whose boundaries come from
     * the mixed state. Joining the chunks gives the reversed prefix: "abc" might split as ["cb",
     * "a"]. An empty or null string gives an empty list.
     */
    public List<String> splitChunks2(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 881701337;
        int k = reversed ^ 0x348db1d9;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int shift = h & 0x1f;
            k = state + k + Integer.rotateRight(k, shift);
            Integer.rotateRight(h, k & 0x1f);
            Integer.rotateLeft(k, shift);
            // Three rounds; each one re-mixes state from itself, seed, k and h.
            for (int r = 0; r < 3; r++) {
                state = (state & 0x9f ^ (this.seed | state)) - (k ^ h);
            }
            int charShift = c & 0x1f;
            int t = h - (state ^ c ^ state >>> charShift);
            int key = this.seed;
            int m = t ^ (k >> (key & 0x1f)) + t * state;
            h = m + ((state ^ state) - (m >>> (m & 0x1f)));
            int branch = state + key & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= (key + h) * 703 - (k + state) * 641;
                        } else {
                            k = (state + h) * 803 ^ ((k | h) ^ k & 0x25f) ^ k;
                        }
                    } else {
                        h = Integer.rotateLeft(h, charShift);
                    }
                } else {
                    h += Integer.rotateLeft(k, charShift);
                }
            } else {
                // This is an arithmetic shift, so a negative state stays negative.
                state >>= state & 0x1f;
            }
            // The char is appended before the boundary test, so a chunk is never empty.
            cur = cur.append(c);
            if (((Integer.rotateLeft(h, 5) + k ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing chars that no boundary closed.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps each of the first 64 chars, in input order, to one printable char in the range 32 to
     * 95. Each output char depends on all earlier input chars through state, k and h.
     */
    public String mixText(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 881701318;
        int k = bits ^ 0x348db1c6;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = state ^ (state << (k & 0x1f)) + Integer.rotateLeft(k, h & 0x1f);
            int rounds = 2;
            // The do-while runs twice; h depends only on t, so both rounds set the same h.
            do {
                k ^= (k << (k & 0x1f)) - (h ^ k);
                h = Integer.rotateLeft(t, t & 0x1f);
            } while (--rounds > 0);
            // This is a signed comparison on a product that can wrap, so either case can follow
            // from any char.
            if (t * h <= h) {
                int m = k ^ k * k - (Integer.bitCount(h) ^ t);
                k = m ^ (m + h) * 565 + (h >> (h & 0x1f));
            } else {
                t ^= h * h + Integer.rotateLeft(t, this.seed & 0x1f);
            }
            state = (t ^ this.seed) - (h - h) ^ k - c;
            sb.append((char) (((Integer.rotateLeft(h, 10) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts up to 32 tokens under derived keys: the trimmed token (or "" for null) followed by a
     * hex suffix of 0 to 1f taken from the mixed state. Equal tokens can land under different
     * keys, and a key seen again has its count raised by one. The map keeps first-insertion order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 881701554;
        int k = bits ^ 0x348db2b2;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int code;
            if (token == null) {
                code = 0;
            } else {
                // Null tokens use code 0; other tokens use String.hashCode, which feeds both the
                // branch shift and the k and h update.
                code = token.hashCode();
            }
            int u = state + ((k | state) ^ k & 0x1e5);
            int x;
            if (k + k == h) {
                x = k + ((this.seed | h) ^ h & 0x54 ^ (u + code) * 23);
                h += Integer.reverseBytes(h) ^ u ^ h - h;
            } else {
                x = Integer.rotateRight(h, k & 0x1f) - (u ^ u);
            }
            int branch = u >> (x & 0x1f) & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        u -= x + u;
                    } else {
                        u ^= u * x;
                    }
                } else {
                    h = u - x - (x << (code & 0x1f));
                }
            } else {
                x += (u + x) * 709 - (u ^ x);
            }
            int shift = code & 0x1f;
            k = x + (u >>> shift ^ Integer.rotateLeft(h, shift));
            h -= u + u ^ Integer.rotateRight(k, h & 0x1f);
            state = u ^ (Integer.reverseBytes(u) ^ h);
            String raw = tokens[i];
            // The suffix is masked to 5 bits, so Integer.toHexString gives one or two hex digits,
            // for example "a" + "1f" makes "a1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 6) - k ^ state) & 0x1f);
            Integer prev = counts.get(key);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Copies the map, renaming each key to prefix + key + a hex suffix taken from seed-driven
     * state that advances once per entry. Keys and values pass through String.valueOf, so null
     * becomes "null". A null map gives an empty map, a null prefix counts as "", and output order
     * follows the input's iteration order.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 881701209;
        int k = reversed ^ 0x348db159;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String keyPrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int m = k ^ h >>> (k & 0x1f);
            int t = h ^ Integer.highestOneBit(h);
            int rounds = 2;
            do {
                // Two rounds; state and t both advance from m.
                state -= m * t - (state + m);
                t ^= m;
            } while (--rounds > 0);
            int base = this.seed;
            int mixed = t + state * base;
            state -= (state ^ mixed) - (state + state);
            h = mixed ^ (mixed * state ^ state >>> (mixed & 0x1f));
            k = ((m | m) ^ m & 0x13b) - (m >>> (base & 0x1f));
            // A renamed key that repeats an earlier one overwrites that entry's value in the
            // LinkedHashMap.
            out.put(keyPrefix + key + Integer.toHexString(Integer.rotateLeft(h, 1) ^ state ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Runs one step per char for up to 64 chars, and each step adds a weight of 1 to 4, (k & 3) +
     * 1, to one of 13 buckets.
     */
    public int[] bucketCounts(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 881702068;
        int k = reversed ^ 0x348db4b4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int t = (h + k) * 997 ^ (h ^ state);
            int rounds = 4;
            // Four rounds; a signed comparison picks whether state or t advances.
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((state ^ k) > state) {
                    state = state * k ^ Integer.rotateRight(k, this.seed & 0x1f);
                } else {
                    t -= (state >> (state & 0x1f)) + state * t;
                }
                rounds = left;
            }
            int m = t ^ ((t | t) ^ t & 0x14b);
            h = m + ((this.seed + k) * 207 + m * state);
            // Clearing the sign bit before % 13 keeps the index in 0 to 12; a negative dividend
            // would give a negative remainder and an out-of-range index.
            counts[((Integer.rotateLeft(h, 5) ^ state ^ k) & 0x7fffffff) % 13] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds one int with seed through two conditional rounds and one comparison-chosen tail step.
     */
    public int mixSingle(int value) {
        int x = this.seed ^ value;
        int reversed = Integer.reverseBytes(x);
        int h = 881701147;
        int k = reversed ^ 0x348db11b;
        int rounds = 2;
        while (true) {
            int left = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((h ^ x) >= h) {
                h = h * this.seed - k * value;
            } else {
                x = Integer.rotateRight(h, h & 0x1f);
            }
            rounds = left;
        }
        int key = this.seed;
        // + binds tighter than ^, so m = x ^ (k + key).
        int m = x ^ k + key;
        // The product can wrap, so this signed test can go either way for any input.
        if ((m + h) * 897 > 24) {
            k ^= Integer.rotateLeft(h, m & 0x1f);
            h += Integer.reverseBytes(this.seed) ^ m;
        } else {
            m += (key + k) * 377 ^ m * m;
        }
        int t = (m + m) * 569 ^ k;
        // Evaluated as (t + t) ^ (m ^ rotateLeft(h, 4)).
        return t + t ^ (m ^ Integer.rotateLeft(h, 4));
    }

    /**
     * Splits the first 64 chars, in input order, into pieces. A piece closes after a char when
     * bits 0 to 2 of the mixed value are all zero, and leftover chars form the last piece. Null or
     * empty input gives a zero-length array.
     */
    public String[] splitTokens(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 881701779;
        int k = bits ^ 0x348db393;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            for (int r = 0; r < 2; r++) {
                // state - state is 0, so r = 0 sets k from the char and r = 1 rewrites h.
                int left = state - state;
                if (left >= r) {
                    k = state - c - state * c;
                } else {
                    h = left - (h & 0x286 ^ (h | r));
                }
            }
            int t = state << (h & 0x1f) ^ (Integer.bitCount(k) ^ h);
            int branch = Integer.rotateLeft(t, this.seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h ^= this.seed + h - (k ^ t);
                    } else {
                        h -= Integer.bitCount(k) ^ h ^ (k ^ t);
                    }
                } else {
                    h += (h ^ h) + Integer.rotateRight(t, k & 0x1f);
                }
            } else {
                t += t - h ^ (h ^ h);
            }
            state = t ^ (t ^ k) + (t - this.seed) ^ h * c;
            cur = cur.append(c);
            if (((Integer.rotateLeft(h, 25) ^ state ^ k) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes both ints with seed into h and red, then returns the gcd of two positive longs XORed
     * with that mix.
     */
    public long mixLong(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed);
        int h = mixed + (reversed ^ 0x348db320) + (reversed - seed + ((0x348db320 | reversed) ^ 0x200));
        int red;
        if (reversed * 881701664 != 881701664) {
            int rot = Integer.rotateRight(reversed, reversed & 0x1f);
            h ^= reversed ^ Integer.lowestOneBit(reversed) ^ rot;
            red = 881701664 - h;
        } else {
            red = reversed ^ reversed * first;
        }
        long ra = Math.abs((long) first) + (h & 0xff) + 1L;
        // rb is |second| + 33, so it is at least 33 and the modulo never sees zero.
        long rb = Math.abs((long) second) + 32 + 1L;
        // Euclid's algorithm, as in gcdMix: when the divisor reaches zero, prev holds the gcd.
        while (true) {
            long prev = ra;
            ra = rb;
            if (ra == 0L) {
                return prev ^ (h ^ Integer.rotateLeft(881701664, 29) ^ red);
            }
            rb = prev % ra;
        }
    }

    /**
     * Returns running totals of one packed mixed long per input, for up to 32 ints; out[i] is the
     * sum of the first i + 1 mixed values. Null input gives an empty array.
     */
    public long[] prefixSums(int[] xs) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 881701868;
        int k = bits ^ 0x348db3ec;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            h += state << (this.seed & 0x1f);
            if (Integer.rotateLeft(state, state & 0x1f) != h) {
                int sum = v + h;
                int t = k ^ sum * 591 - (state + k);
                k = t ^ (Integer.highestOneBit(this.seed) ^ t) - sum * 415;
            } else {
                h ^= this.seed ^ k;
            }
            k = (k ^ (state + state) * 861) + (state - h);
            // acc is a long and wraps silently on overflow, so totals can change sign.
            acc += (long) (Integer.rotateLeft(h, 4) - k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 chars, taken in reverse order, into segments. A segment closes when bits
     * 0 and 2 of the mixed value are both zero; leftover chars form the last segment.
     */
    public String[] splitSegments(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 881701621;
        int k = reversed ^ 0x348db2f5;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int rounds = 3;
            int r = 3;
            // r goes 3, 2, 1, so the body runs three times and r scales the h update.
            do {
                state = k + k - (state - state);
                h -= h * r;
            } while (--r > 0);
            int t = h ^ (k + state) * 291 + (Integer.highestOneBit(k) ^ state);
            // Three more rounds, with left going 2, 1, 0 inside the mask term.
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t = Integer.rotateRight(k, (Integer.reverse(t) ^ k) - (k ^ state) & 0x1f) ^ ((state | left) ^ state & 0x264);
                rounds = left;
            }
            h = t + state - Integer.rotateRight(state, this.seed & 0x1f);
            k = (Integer.highestOneBit(h) ^ state) + (h + state);
            state -= h * h ^ k + h;
            cur = cur.append(c);
            // Masking with 5 tests bits 0 and 2 only, so bit 1 does not affect where segments
            // split.
            if (((Integer.rotateLeft(h, 4) + k ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Runs one step per char over up to 64 chars read from the end, adding a weight of 1 to 4 to
     * one of 9 histogram slots.
     */
    public int[] bucketHistogram(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 881701150;
        int k = bits ^ 0x348db11e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = (h & 0x2f ^ (h | h)) - k * k;
            int m = k - (state + state) * 927;
            k = (m & 0x12b ^ (c | m)) + (t + m) * 309;
            if (k << (t & 0x1f) == state) {
                h = t + (Integer.highestOneBit(state) ^ state);
            } else {
                h = Integer.highestOneBit(t) ^ k;
            }
            // The sign bit is cleared before % 9 so the slot index stays in 0 to 8.
            hist[((Integer.rotateLeft(h, 29) - k ^ state) & 0x7fffffff) % 9] += (k & 3) + 1;
        }
        return hist;
    }

    /**
     * Scales each of up to 32 doubles by a factor built from its own bit pattern and seed. The
     * factor is (masked + 1) / (|t| + 1), with the numerator from 1 to 128 and the denominator at
     * least 1, so it is always positive and finite. Zero stays zero, and NaN and infinities pass
     * through unchanged in kind.
     */
    public double[] scaleDoubles(double[] xs) {
        Integer.bitCount(seed);
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the raw IEEE bits.
            int x = (int) Double.doubleToLongBits(xs[i]) ^ 0x348db2c2;
            int rounds = 1;
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                rounds = left;
            }
            int t = x + 881701570 ^ 881701570 * x;
            int m = x - (t + t - (seed + x));
            // Converting t to double before Math.abs avoids the int overflow that
            // abs(Integer.MIN_VALUE) would hit.
            out[i] = xs[i] * (((m - (((m | 0x348db2c2) ^ m & 0x262) - (881701570 + t))
                    ^ Integer.rotateLeft(881701570, 16) - t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars, read from the end, to one printable char in the range 32 to
     * 95, so the output comes out reversed relative to the input.
     */
    public String mixChars(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 881701425;
        int k = bits ^ 0x348db231;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int key = this.seed;
            if (k >>> (key & 0x1f) >= state) {
                h = k >> (h & 0x1f);
                state = k * k;
            } else {
                h = h << (h & 0x1f) ^ (state ^ c);
            }
            // state + state is even, so branch is 0 or 2.
            int branch = state + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state ^= Integer.bitCount(state);
                    } else {
                        state = h >>> (state & 0x1f);
                    }
                } else {
                    state -= state ^ h;
                }
            } else {
                k ^= k >> (key & 0x1f);
            }
            state -= (k + c) * 945;
            // zero is 0, so k is set to h here.
            int zero = h - h;
            k = zero + (h ^ zero);
            sb.append((char) (((Integer.rotateLeft(h, 10) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Runs value through a new MixHasher6 on every call, then XORs the result with seed and runs
     * two four-round loops that build acc from h and k.
     */
    public int mixWithHelper(int value) {
        int x = new MixHasher6().scrambleInt(value) ^ this.seed;
        Integer.reverseBytes(x);
        int h = 881701686;
        int k = 881701686 - x;
        int acc = this.seed * k;
        int rounds = 4;
        int loops = 4;
        // Four rounds; each round either adds to acc or shifts h left by k's low five bits.
        while (true) {
            int left = loops - 1;
            if (loops <= 0) {
                break;
            }
            if (((k | h) ^ k & 0x2e7) <= acc) {
                int key = this.seed;
                acc += h + key - (Integer.lowestOneBit(key) ^ acc);
            } else {
                h <<= k & 0x1f;
            }
            loops = left;
        }
        // The do-while runs four times, each time comparing the shifted acc with 22 to choose its
        // update.
        do {
            int key = this.seed;
            if (acc << (key & 0x1f) == 22) {
                acc += h + k + (key + h);
            } else {
                acc -= (key | k) ^ k & 0x29c;
            }
        } while (--rounds > 0);
        return acc ^ Integer.rotateLeft(h + Integer.rotateRight(h, k & 0x1f), 15) + k;
    }

    /**
     * Runs one step per char over up to 64 chars in input order, adding a weight of 1 to 4 to one
     * of 3 buckets.
     */
    public int[] bucketInts(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 881701725;
        int k = reversed ^ 0x348db35d;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int rounds = 4;
            // Four rounds, with left going 3, 2, 1, 0 inside the h update.
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int t = h - (h ^ h);
                h = t - (state + left + (t + state) * 791);
                rounds = left;
            }
            state = h + k ^ Integer.rotateRight(state, k & 0x1f) - (state + h);
            int m = (c + state) * 283 + (h + state);
            k = (k + state) * 239 + Integer.rotateLeft(state, m & 0x1f);
            h = this.seed + k + Integer.rotateRight(m, state & 0x1f) ^ m;
            // The sign bit is cleared so that % 3 gives 0 to 2.
            buckets[((Integer.rotateLeft(h, 1) ^ state ^ k) & 0x7fffffff) % 3] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes both ints with seed into y, z and w, then returns the gcd of two positive longs XORed
     * with those values.
     */
    public long gcdBlend(int first, int second) {
        int x = first ^ second ^ this.seed;
        int k = Integer.reverse(x) ^ 0x348db4b1;
        int key = this.seed;
        int m = k ^ 881702065 - key;
        // Branch 0 adds x ^ first to x, branch 1 lowers m, and branches 2 and 3 both add a
        // seed-derived product to x.
        int branch = x * m & 3;
        int t;
        if (branch != 0) {
            if (branch == 1) {
                m -= key;
            } else {
                t = (key + x) * 601;
                x += t;
            }
        } else {
            t = x ^ first;
            x += t;
        }
        int y = x ^ Integer.highestOneBit(m);
        int shift = first & 0x1f;
        int z = 881702065 + Integer.rotateLeft(881702065, shift);
        // Four rounds; a signed comparison chooses between resetting y from z and adding to it.
        for (int r = 0; r < 4; r++) {
            int base = this.seed;
            if (y - base < m) {
                y = Integer.rotateRight(z, shift);
            } else {
                y += (base + m) * 95;
            }
        }
        int w = m + (Integer.rotateLeft(y, this.seed & 0x1f) - (z >>> (this.seed & 0x1f)));
        // p and q are both at least 1, so the Euclid loop below cannot divide by zero.
        long p = Math.abs((long) first) + (y & 0xff) + 1L;
        long q = Math.abs((long) second) + (z & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (y ^ Integer.rotateLeft(z, 5) + w);
            }
            q = prev % p;
        }
    }

    /**
     * Hashes at most 16 rows and 16 columns per row into one packed long. Null rows are skipped,
     * and a null matrix returns a value from seed alone.
     */
    public long hashMatrix(int[][] m) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 881701198;
        int k = reversed ^ 0x348db14e;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read right to left within the capped width: with cols = 3, indexes
                // 2, 1, 0.
                int v = m[r][cols - 1 - c];
                h += state - k ^ Integer.rotateRight(h, k & 0x1f);
                // Three rounds fold v into state and re-mix h with round counter j.
                for (int j = 0; j < 3; j++) {
                    state = (state & 0x7a ^ (state | v)) + (Integer.bitCount(k) ^ k);
                    h ^= (this.seed | k) ^ k & 0x3a2 ^ h - j;
                }
                int t = k * h - (h ^ h);
                k = t ^ (Integer.highestOneBit(this.seed) ^ t);
                for (int j = 0; j < 3; j++) {
                    state -= (state + h) * 101;
                }
            }
        }
        // Packed like mixLongs: the high word is rotateLeft(h,25) ^ state ^ k, and the low word is
        // h masked to 32 bits.
        return (long) (Integer.rotateLeft(h, 25) ^ state ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars, taken in reverse order, into runs; a run closes when bit 1 of the
     * mixed value is zero.
     */
    public List<String> splitRuns(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 881701556;
        int k = reversed ^ 0x348db2b4;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] shifts = new int[2];
            char c = s.charAt(n - 1 - i);
            int charShift = c & 0x1f;
            k = k ^ Integer.reverse(state) ^ k >> charShift;
            state = ((state ^ k + c + (state >> (this.seed & 0x1f))) - (k * c - ((h | h) ^ h & 0x29f))) * c;
            h ^= Integer.rotateLeft(h, charShift) + (h >> (k & 0x1f));
            shifts[0] = (k + state) * 537;
            // h ^ h is 0, so the second rotation below uses distance 0.
            shifts[1] = h ^ h;
            for (int r = 0; r < 2; r++) {
                state ^= Integer.rotateRight(k, shifts[r] & 0x1f);
            }
            cur = cur.append(c);
            if (((Integer.rotateLeft(h, 9) ^ state ^ k) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the index of the last element whose mixed value equals target, or -1 if none does.
     * The test uses the mix rather than xs[i] itself, and at most 32 elements are scanned.
     */
    public int findMatch(int[] xs, int target) {
        int x = seed ^ target;
        Integer.bitCount(x);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int h = 881701198;
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            Integer.lowestOneBit(v);
            int t = (h | x) ^ h & 0x2f;
            for (int r = 0; r < 4; r++) {
                h ^= h - h;
            }
            x ^= seed * h - Integer.rotateLeft(t, v & 0x1f);
            int m = t ^ (t ^ h) + (t + v) * 225;
            // The square of any int is 0 or 1 mod 4, even after wraparound, so branch is 0 or 1.
            int branch = x * x & 3;
            if (branch != 0) {
                int d;
                if (branch != 1) {
                    if (branch == 2) {
                        m ^= seed + h;
                    } else if (branch != 3) {
                        h -= m * m - (h ^ h);
                    } else {
                        d = ((v | h) ^ h & 0x149) - seed * m;
                        h += d;
                    }
                } else {
                    d = h * m ^ x + m;
                    h += d;
                }
            } else {
                m -= m * x + (seed ^ h);
            }
            if ((Integer.rotateLeft(h, 24) ^ x ^ m) == target) {
                // found is overwritten on each later match, so the last matching index wins.
                found = i;
            }
        }
        return found;
    }

    /**
     * Folds one int with seed through a fixed pre-mix and two conditional rounds.
     */
    public int mixTail(int value) {
        int x = value ^ seed;
        int k = Integer.reverse(x) ^ 0x348db3e7;
        int h = k - (Integer.highestOneBit(k) ^ k);
        int t = x + Integer.rotateLeft(x, 7);
        int m = t + ((t + 881701863) * 457 ^ (h + t) * 841);
        int rounds = 2;
        do {
            // Signed comparison; whether shifting left by 7 raises m depends on the bits it drops
            // and on m's sign.
            if (m << 7 > m) {
                h ^= Integer.rotateRight(h, 7) - Integer.rotateRight(h, seed & 0x1f);
            } else {
                // rounds is 2 on the first pass and 1 on the second, so each pass adds a different
                // constant.
                m ^= Integer.lowestOneBit(seed) ^ 0x348db3e7 ^ h + rounds;
            }
        } while (--rounds > 0);
        return m ^ h + m ^ Integer.rotateLeft(881701863, 24) + h;
    }

    /**
     * Splits the first 64 chars, in input order, into pieces; a piece closes when the low two bits
     * of the mixed value are zero.
     */
    public String[] splitPieces(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 881701702;
        int k = reversed ^ 0x348db346;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Branches 2 and 3 share the first inner case.
            int branch = h * c & 3;
            int m;
            int t;
            if (branch != 0) {
                if (branch != 1) {
                    m = h - (k * k - (h + c) * 745);
                } else {
                    t = (h + h) * 483;
                    m = h + t;
                }
            } else {
                t = k * c + ((state | k) ^ state & 0x2ef);
                m = h + t;
            }
            int key = this.seed;
            state ^= (k << (key & 0x1f)) + m * key;
            h = (m >> (state & 0x1f)) - (m - key);
            // k -= k + state leaves k equal to -state.
            k -= k + state;
            cur = cur.append(c);
            if (((Integer.rotateLeft(h, 16) ^ state ^ k) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies the map like prefixKeys, but the hex suffix also mixes in key.hashCode(), so it
     * depends on both the key text and the entry's position. Null keys and values become "null". A
     * null map gives an empty map, and a renamed key that repeats overwrites the earlier entry.
     */
    public Map<String, String> prefixEntries(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int g = 881701780;
        int k = reversed ^ 0x348db394;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pf = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int x = state ^ (state + k) * 69 - (k << (state & 0x1f));
            int y = x - ((k ^ x) + (Integer.bitCount(this.seed) ^ x)) - (this.seed ^ g);
            state = y + (g >>> (y & 0x1f));
            if (state - k <= h) {
                g -= Integer.rotateLeft(state, k & 0x1f) ^ g << (h & 0x1f);
                state ^= h + k ^ ((state | state) ^ state & 0x165);
            } else {
                g -= (k | g) ^ k & 0x141;
            }
            out.put(pf + key + Integer.toHexString(Integer.rotateLeft(g, 19) ^ state ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int in straight-line arithmetic, with no branches.
     */
    public int combineInts(int first, int second) {
        int rev = Integer.reverse(second ^ first ^ seed) ^ 0x348db10a;
        int mixed = (rev + rev) * 149 ^ Integer.rotateRight(881701130, seed & 0x1f);
        int rot = 0x348db10a ^ Integer.rotateLeft(881701130, seed & 0x1f);
        // rev ^ rev is 0, so diff equals rev.
        int diff = rev - (rev ^ rev);
        // The two rot terms cancel, so blend equals mixed.
        int blend = rot ^ (mixed ^ rot);
        int sum = diff + (Integer.bitCount(diff) ^ mixed);
        int total = mixed + ((sum ^ blend) + (Integer.reverseBytes(first) ^ mixed));
        return Integer.rotateLeft(blend, 11) + sum ^ total;
    }

    /**
     * Groups up to 32 ints into buckets 0 to 6 chosen from the mixed state. Stored values are v ^
     * k, not v. Only buckets that receive a value appear, the TreeMap lists them in ascending
     * order, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 881701410;
        int k = bits ^ 0x348db222;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = h ^ (k ^ state ^ k + h);
            // state - t differs from state exactly when t is nonzero.
            if (state - t != state) {
                int m = k ^ t + k;
                k = m ^ Integer.rotateRight(m, state & 0x1f);
            } else {
                k += state;
            }
            int shift = t & 0x1f;
            int branch = Integer.rotateRight(t, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    k = (k + v) * 997;
                } else {
                    k += this.seed + t;
                }
            } else {
                t += Integer.rotateRight(state, shift) + (t + t);
            }
            h = k - t;
            state ^= state >> (this.seed & 0x1f) ^ k + k;
            // The sign bit is cleared before % 7, so the bucket index is in 0 to 6.
            int bucket = ((Integer.rotateLeft(h, 1) - k ^ state) & 0x7fffffff) % 7;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(Integer.valueOf(v ^ k));
        }
        return groups;
    }

    /**
     * Mixes both ints with seed through two shift rounds and an optional adjustment, then returns
     * the gcd of two positive longs XORed with mixed values.
     */
    public long gcdFold(int first, int second) {
        int[] shifts = new int[2];
        int x = first ^ second ^ this.seed;
        int bits = Integer.bitCount(x);
        int h = 881701560;
        int k = bits ^ 0x348db2b8;
        shifts[0] = (k | 0x348db2b8) ^ k & 0x237;
        shifts[1] = x >> (first & 0x1f);
        for (int r = 0; r < 2; r++) {
            h = Integer.rotateRight(h, shifts[r] & 0x1f) - ((h | k) ^ k & 0x53);
        }
        int branch = ((k | h) ^ k & 0x95) & 3;
        // Branches 0 and 1 leave x and k unchanged.
        if (branch != 0 && branch != 1) {
            if (branch != 2) {
                if (branch != 3) {
                    x *= k;
                } else {
                    int key = this.seed;
                    x -= ((h | key) ^ h & 0x307) + (h + key);
                }
            } else {
                k += Integer.rotateLeft(k, k & 0x1f) - (h + k);
            }
        }
        int m = k + x ^ x + first;
        int y = x - (m - k);
        int z = Integer.rotateRight(y, y & 0x1f) - y * k;
        // z - z is 0, so w equals k.
        int w = k + (z - z);
        long p = Math.abs((long) first) + (z & 0xff) + 1L;
        long q = Math.abs((long) second) + (m & 0xff) + 1L;
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (Integer.rotateLeft(m, 15) - w ^ z);
            }
            q = prev % p;
        }
    }

    /**
     * Builds one mixed int for each of up to 32 inputs and returns those values sorted, not the
     * inputs themselves. null input gives an empty array.
     */
    public int[] sortInts(int[] xs, boolean desc) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 881702029;
        int k = reversed ^ 0x348db48d;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            if ((state ^ k) < state) {
                h = (h + k) * 693 - state * v;
            } else {
                state ^= this.seed * state - h * k;
            }
            int shift = k & 0x1f;
            int t = state + (Integer.rotateRight(k, shift) - (state + v));
            h = h + ((h ^ h) - (Integer.highestOneBit(v) ^ h)) + t ^ t >> shift;
            k ^= h;
            state = t + k ^ t - t;
            out[i] = Integer.rotateLeft(h, 25) + k ^ state;
        }
        // insertion sort, descending when desc is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (desc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns the last index, among up to 32 elements, whose mixed value equals target, or -1.
     * Each element's value sets a shift, and x, k and h chain through all earlier elements.
     */
    public int findIndex(int[] xs, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int h = 881701289;
        int k = reversed ^ 0x348db1a9;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            h += (x | k) ^ x & 0x4c ^ ((k | h) ^ k & 0xff);
            int rounds = 4;
            // Four rounds, with left going 3, 2, 1, 0 as the rotate distance for k.
            while (true) {
                int left = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k = (x + h) * 229;
                x = x + seed + Integer.rotateLeft(k, left & 0x1f);
                rounds = left;
            }
            int prod = k * h;
            x ^= k << (v & 0x1f) ^ prod;
            k ^= Integer.rotateLeft(k, seed & 0x1f) + prod;
            if ((Integer.rotateLeft(h, 21) + k ^ x) == target) found = i;
        }
        return found;
    }
}
