/*
 * Deterministic integer-mixing routines that turn ints, longs, doubles, strings, arrays and maps
 * into hashes, packed long sequences, text pieces, buckets, key counts and sorted arrays. Every
 * method starts its working state from the public `seed` field, sometimes XORed with an argument,
 * and runs fixed rounds of wrapping adds, multiplies, XORs, shifts and rotations. No method writes
 * to a field, so calls are independent of each other and of call order, and they differ only if
 * `seed` is changed between calls. Null inputs act as empty; arrays are capped at 32 elements,
 * strings at 64 characters and sequence lengths at 64, while maps are read in full. Only
 * `hashWrapped` calls outside the class, to `MixingHasher.mixSingle`.
 */
package app.hash73;

import app.hash118.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * All working values are locals; the only field any method reads is seed.
 */
public final class HashMixer4 {

    /**
     * Public and mutable, so assigning it changes the output of every method; each method copies
     * it into locals at entry.
     */
    public int seed = 207073;
    /**
     * No method of this class reads it.
     */
    public final long salt;

    public HashMixer4() {
        salt = 691609683L;
    }

    /**
     * Returns one long per element, for at most 32 elements (null gives an empty array); each
     * entry is the running value of an accumulator that subtracts a packed word per step, so
     * out[i] depends on every element up to i. x and y carry over between elements, while state
     * stays equal to seed throughout.
     */
    public long[] mixLongs(int[] inputs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 691610528;
        int y = bitCount ^ 0x293923a0;
        int count;
        if (inputs == null) {
            count = 0;
        } else {
            count = Math.min(inputs.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (int index = 0; index < count; index++) {
            int value = inputs[index];
            // Subtraction binds tighter than XOR, so this is (y - (y + value + (value ^ state))) ^
            // (highestOneBit(seed) ^ state), all wrapping in 32 bits.
            int t = y - (y + value + (value ^ state)) ^ (Integer.highestOneBit(seed) ^ state);
            Integer.rotateLeft(t, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                t ^= state + state;
            }
            // >> is arithmetic, so the sign bit is copied in; with the initial seed 207073 the
            // distance is 207073 & 0x1f = 1.
            y = t ^ t >> (seed & 0x1f);
            // The countdown starts at 1, so the body below runs exactly once per element.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Compares the wrapped difference with y itself, so the arm taken depends on
                // overflow as well as on the sign of x.
                if (y - x > y) {
                    int u = state + y;
                    x -= u ^ u * 121;
                } else {
                    x ^= (state + next) * 945;
                }
                rounds = next;
            }
            // << and & bind before ^: the cast int shifted left 32 fills the high half, and
            // masking x with 0xffffffffL stops its sign extension from reaching the high half, so
            // the low half is exactly x's bits.
            acc -= (long) (Integer.rotateLeft(x, 24) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[index] = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 values into at most five buckets keyed 0 to 4, storing value ^ y rather than
     * the raw value; the LinkedHashMap lists buckets in order of first use and each bucket keeps
     * processing order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 691610090;
        int y = reverseBytes ^ 0x293921ea;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // state - (state - y) equals y under wrapping arithmetic, so t starts each step as a
            // copy of y.
            int t = state - (state - y);
            x ^= (y + value) * 429 + Integer.rotateRight(x, value & 0x1f);
            // With t equal to y, t ^ y is zero and the expression reduces to t - (t + x), so state
            // becomes -x.
            state = t - (t ^ y ^ t + x);
            // Only the low two bits choose an update; values 2 and 3 share the last arm.
            int branch = (Integer.reverse(seed) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = (state + value) * 791 - (y >> (seed & 0x1f));
                } else {
                    // state ^ state is zero, so this subtracts (x + y) * 641 from y.
                    y -= state ^ state ^ (x + y) * 641;
                }
            } else {
                y = Integer.rotateRight(state, y & 0x1f);
            }
            // Clearing the sign bit keeps the remainder in 0..4; e.g. a mix of -7 becomes
            // 2147483641, and 2147483641 % 5 = 1, where -7 % 5 would be -2.
            int key = ((Integer.rotateLeft(x, 2) ^ state ^ y) & 0x7fffffff) % 5;
            List<Integer> bucket = buckets.get(key);
            // A list is created the first time a key appears, so no bucket in the result is empty
            // and empty input gives an empty map.
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }
            bucket.add(Integer.valueOf(value ^ y));
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters, read front to back, into consecutive pieces; after each
     * appended character a bit of the running mix decides whether to close the piece, and the
     * leftover is flushed at the end, so joining the pieces gives back that prefix. Null or empty
     * input gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x2939215b;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(index);
            // x * x wraps, so x follows a nonlinear 32-bit recurrence driven by seed but not by
            // ch.
            x += (seed + 691609947) * 475 - x * x;
            // >>> binds tightest and & binds before ^, so this is (state | x) ^ (x & 0x1ef) ^
            // (constant >>> (state & 0x1f)).
            int t = (state | x) ^ x & 0x1ef ^ 691609947 >>> (state & 0x1f);
            // Two passes, each feeding the updated t into a rotation of x.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t -= 691609947 - seed - x * x;
                x ^= Integer.rotateRight(t, x & 0x1f);
                rounds = next;
            }
            int doubled = t + t;
            // The wrapped product is compared with the character code, so ch reaches t through
            // this test and the mix also takes ch through the rotation below.
            if (doubled * 689 != ch) {
                int u = t + doubled;
                t = u + ((seed + x) * 813 ^ (x + u) * 349);
            } else {
                x = t * 691609947;
            }
            // rotateRight uses the distance modulo 32, so only ch's low five bits matter here.
            state = t ^ (Integer.rotateRight(t, ch & 0x1f) ^ 0x527242b6);
            cur.append(ch);
            // A piece closes whenever bit 2 of the mix is clear; the character is appended first,
            // so every piece is non-empty.
            if (((Integer.rotateLeft(691609947, 31) + x ^ state) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the tail that did not end on a cut.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Combines p, q and seed into a long: the gcd of two adjusted magnitudes, XORed with a mix of
     * z, x and w.
     */
    public long pairHash(int p, int q) {
        int mixed = p ^ q ^ seed;
        int reverse = Integer.reverse(mixed);
        int x = 691609960;
        int y = reverse ^ 0x29392168;
        int z = mixed + (mixed + 691609960) * 441;
        // Runs once; it only replaces x with y rotated by z's low five bits.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            x = Integer.rotateLeft(y, z & 0x1f);
            rounds = next;
        }
        // << and & bind before ^, so this is y + ((z << s) ^ ((x | p) ^ (x & 0x105))) + (z ^ p),
        // with s = y & 0x1f.
        int w = y + (z << (y & 0x1f) ^ ((x | p) ^ x & 0x105)) + (z ^ p);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648, and
        // adding (z & 0xff) + 1 makes both operands at least 1, so the remainder loop divides only
        // by nonzero values.
        long a = Math.abs((long) p) + (z & 0xff) + 1L;
        long b = Math.abs((long) q) + (x & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // When the remainder reaches zero, prev holds gcd(a, b); e.g. a = 12, b = 18 steps
                // through (18, 12), (12, 6), (6, 0) and returns 6 XORed with the int mix, which is
                // sign-extended to long first.
                return prev ^ (z ^ Integer.rotateLeft(x, 11) - w);
            }
            b = prev % a;
        }
    }

    /**
     * Returns a prefix-XOR array: entry i is the XOR of the packed words for elements 0..i, so
     * each entry depends on all earlier inputs. At most 32 elements are used and null gives an
     * empty array.
     */
    public long[] cumulativeLongs(int[] numbers) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 691609771;
        int y = bitCount ^ 0x293920ab;
        int index = 0;
        int count;
        if (numbers == null) {
            count = 0;
        } else {
            count = Math.min(numbers.length, 32);
        }
        long[] prefix = new long[count];
        long acc = 0L;
        for (; index < count; index++) {
            int value = numbers[index];
            if (x + x != 21) {
                x = (y ^ value) - (x + (state - state) ^ Integer.highestOneBit(value));
            } else {
                y += Integer.rotateLeft(state, y & 0x1f);
            }
            // * and & bind before ^, so this is ((state + x) * 329) ^ ((x | y) ^ (x & 0x28c)) ^ x.
            int t = (state + x) * 329 ^ ((x | y) ^ x & 0x28c) ^ x;
            state = y ^ t;
            // Adds highestOneBit(value) ^ y to y; highestOneBit gives 0 for value 0 and 0x80000000
            // for any negative value.
            y += Integer.highestOneBit(value) ^ y;
            x = y - t;
            // XOR-accumulates the packed word: high half (rotateLeft(x, 20) - y) ^ state, low half
            // the unsigned bits of x.
            acc ^= (long) (Integer.rotateLeft(x, 20) - y ^ state) << 32 ^ x & 0xffffffffL;
            prefix[index] = acc;
        }
        return prefix;
    }

    /**
     * Runs a mix over up to 32 elements, seeded by seed ^ target, and returns the index of the
     * last step whose mix equals target, or -1; the scan never stops early, so a later match
     * replaces an earlier one.
     */
    public int findMatchIndex(int[] arr, int target) {
        int y = seed ^ target;
        int bitCount = Integer.bitCount(y);
        int x = 691609743;
        int z = bitCount ^ 0x2939208f;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int t = x - (y - z - y * x);
            // t | t is t, so u is (t & 0x210) ^ t, which is t with bits 0x210 cleared.
            int u = t & 0x210 ^ (t | t);
            x = u - (y - value - Integer.rotateLeft(z, u & 0x1f));
            int rounds = 2;
            // The pre-decrement test stops after rounds goes 2, 1, 0, so the body runs exactly
            // twice.
            do {
                if ((Integer.highestOneBit(z) ^ x) > z) {
                    z ^= Integer.rotateLeft(x, seed & 0x1f);
                } else {
                    y += ((x | z) ^ x & 0xa7) + (x ^ y);
                }
            } while (--rounds > 0);
            // Four-way split on the low two bits of z ^ x.
            int branch = (z ^ x) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x = Integer.rotateRight(z, value & 0x1f);
                    } else {
                        x += value + y - (y + x) * 53;
                    }
                } else {
                    z ^= Integer.rotateLeft(z, z & 0x1f);
                }
            } else {
                y += ((value | x) ^ x & 0x1ce) + Integer.rotateRight(x, x & 0x1f);
            }
            // The test uses the state after this element, so whether index matches also depends on
            // every earlier element.
            if ((Integer.rotateLeft(x, 15) - z ^ y) == target) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Maps one int to another through seed-dependent rounds; the same x and seed always give the
     * same result.
     */
    public int scrambleInt(int x) {
        int mixed = seed ^ x;
        int y = Integer.reverse(mixed) ^ 0x293920e0;
        // mixed | mixed is mixed, so the first two terms give (mixed & 0xdc) ^ mixed, which is
        // mixed with bits 0xdc cleared.
        int z = mixed & 0xdc ^ (mixed | mixed) ^ (y + y) * 799;
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // In each of the four rounds y changes only when the masked combination equals exactly
            // 6; otherwise z is updated.
            if (((y | z) ^ y & 0x1bb) == 6) {
                y ^= (seed ^ z) + ((z | x) ^ z & 0x18a);
            } else {
                z ^= (y + y) * 617;
            }
            rounds = next;
        }
        int t = z - (y ^ x);
        // The left shift drops high bits of the constant, and y >> (y & 0x1f) is arithmetic, so a
        // negative y stays negative.
        int u = 691609824 + ((y >> (y & 0x1f)) + (691609824 << (x & 0x1f)));
        // + binds before ^: the rotated value plus y is XORed with t.
        return Integer.rotateLeft(u * u - (u ^ t) ^ u, 9) + y ^ t;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces returned as an array;
     * joined, the pieces spell that prefix reversed, e.g. "abc" yields pieces spelling "cba". Null
     * or empty input gives an empty array.
     */
    public String[] chunkStringArray(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 691610489;
        int y = reverse ^ 0x29392379;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < count; index++) {
            // Indexing from count - 1 downward means a string longer than 64 contributes its first
            // 64 characters in reverse, not its last 64.
            char ch = s.charAt(count - 1 - index);
            int t = x - (y + y) * 395;
            int u = state + ((y >> (state & 0x1f)) + (Integer.bitCount(seed) ^ t));
            x = t ^ seed + u;
            state = u ^ (Integer.reverseBytes(u) ^ y);
            int rounds = 2;
            do {
                // The two passes either subtract x ^ ch from x or subtract x * x from y, depending
                // on an exact equality.
                if ((Integer.reverseBytes(seed) ^ y) == x) {
                    x -= x ^ ch;
                } else {
                    y -= x * x;
                }
            } while (--rounds > 0);
            // The rotated y picks one of three updates; values 2 and 3 share the x -= y + y arm.
            int branch = Integer.rotateLeft(y, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x -= y + y;
                } else {
                    state -= (Integer.lowestOneBit(state) ^ x) + (Integer.reverseBytes(state) ^ y);
                }
            } else {
                y += (x + y) * 181;
            }
            cur.append(ch);
            // A piece ends whenever bit 2 of the mix is clear.
            if (((Integer.rotateLeft(x, 30) - y ^ state) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        // toArray with a correctly sized array fills and returns that array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Maps v to an int with no data-dependent branches, so every call does the same fixed work.
     */
    public int mixIntRounds(int v) {
        int mixed = seed ^ v;
        int y = Integer.bitCount(mixed) ^ 0x29392132;
        int z = 0x29392132 ^ Integer.rotateRight(mixed, 18);
        int w = mixed + (z - v + y * mixed);
        int t = z - w + (Integer.highestOneBit(w) ^ z);
        int rounds = 4;
        do {
            z ^= t - z - (Integer.bitCount(t) ^ w);
            // lowestOneBit(rounds) takes 4, 1, 2, 1 as rounds counts down from 4.
            w += (seed ^ z) - (Integer.lowestOneBit(rounds) ^ z);
        } while (--rounds > 0);
        // * binds before +, which binds before ^: (t + (w + w) * 159) ^ (w ^ rotateLeft(z, 8)).
        return t + (w + w) * 159 ^ (w ^ Integer.rotateLeft(z, 8));
    }

    /**
     * First passes x through MixingHasher.mixSingle on a new instance, then folds that result with
     * seed over four rounds.
     */
    public int hashWrapped(int x) {
        int hashed = new MixingHasher().mixSingle(x);
        int mixed = seed ^ hashed;
        int y = (Integer.reverse(mixed) ^ 0x293920c4) + 691609796;
        int z = 691609796 + 691609796 * mixed;
        for (int round = 0; round < 4; round++) {
            // Only an exact match between reverse(z) ^ mixed and y takes the first arm; otherwise
            // z grows by an arithmetic shift of y.
            if ((Integer.reverse(z) ^ mixed) == y) {
                z ^= (z >> (hashed & 0x1f)) + (Integer.highestOneBit(seed) ^ z);
            } else {
                z += y >> (z & 0x1f);
            }
        }
        int state = seed;
        int t = mixed - y * y;
        // * binds before ^, so t * hashed is one term; the hashed value enters here and also
        // through mixed and t.
        return Integer.reverseBytes(state) ^ t ^ t * hashed ^ Integer.rotateLeft((y ^ z) - (z - state), 28) ^ y;
    }

    /**
     * Returns min(length, 32) bytes, empty for null, each the low eight bits of a per-position mix
     * started from key ^ seed.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int x = 691610643;
        int y = reverseBytes ^ 0x29392413;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            // The byte is sign-extended in int arithmetic, so stored values above 0x7f act as
            // -128..-1.
            byte b = data[index];
            x -= mixed + x;
            int t = mixed ^ y * seed;
            int u = t + b;
            mixed = t + (b + u - (u + u));
            y = (x ^ mixed) - (mixed + 1) * 475;
            // The cast keeps only the low eight bits of (rotateLeft(x, 3) - y) ^ mixed.
            out[index] = (byte) (Integer.rotateLeft(x, 3) - y ^ mixed);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys: the trimmed string (null becomes empty) followed
     * by a hex suffix from the running mix. The suffix depends on state carried from earlier
     * elements, so equal strings can land under different keys, and since keys are plain
     * concatenations, "a1" with suffix "0" and "a" with suffix "10" both give "a10".
     */
    public Map<String, Integer> countKeyHashes(String[] inputs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 691610019;
        int y = bitCount ^ 0x293921a3;
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = inputs[index];
            // A null string hashes as 0 here and becomes the empty string in the key.
            int hash = s == null ? 0 : s.hashCode();
            // Signed comparison: any negative state ^ x takes the first arm.
            if ((state ^ x) <= 10) {
                x += (x + x) * 693 ^ (seed ^ x);
                y -= (Integer.reverse(hash) ^ y) - (Integer.reverseBytes(state) ^ x);
            } else {
                state ^= x + y ^ state >> (y & 0x1f);
            }
            int square = x * x;
            int t = Integer.rotateRight(state, seed & 0x1f) ^ square;
            int u = t - ((Integer.bitCount(y) ^ y) - Integer.rotateRight(x, t & 0x1f));
            // & binds before ^: u ^ ((x << s) ^ ((u | u) ^ (u & 0xd2))), with s = u & 0x1f.
            state = u ^ (x << (u & 0x1f) ^ ((u | u) ^ u & 0xd2));
            int current = seed;
            x = y * current ^ y - state;
            y -= Integer.rotateLeft(state, current & 0x1f) ^ state - current;
            String raw = inputs[index];
            // The suffix value is 0..31, so toHexString gives "0" to "1f", one or two characters;
            // e.g. raw " ab " with value 26 gives "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 29) - y ^ state) & 0x1f);
            // Counts start at 1; a LinkedHashMap keeps first-seen order, and putting an existing
            // key again updates its count without moving it.
            Integer prev = map.get(key);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, read backwards, into an array of pieces; the cut test uses
     * mask 6, so a piece ends only when bits 1 and 2 of the mix are both clear.
     */
    public String[] splitChunksReversed(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 691609802;
        int y = reverseBytes ^ 0x293920ca;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(count - 1 - index);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((y ^ y) < 10) {
                    y += (Integer.lowestOneBit(seed) ^ y) + (state - x);
                } else {
                    x -= state - x - (Integer.reverseBytes(next) ^ state);
                }
                rounds = next;
            }
            int t;
            // state ^ ch equals ch only when state is 0, so the second arm runs only for a zero
            // state.
            if ((state ^ ch) != ch) {
                state += (y ^ y) - (x + x) * 271;
                // >>> fills with zeros whatever y's sign; the XOR operand is x shifted left by
                // seed's low five bits.
                t = y >>> (ch & 0x1f) ^ x << (seed & 0x1f);
            } else {
                t = y - ((y + y) * 885 - ((seed | y) ^ y & 0x19f));
            }
            int u = state - ((t | state) ^ t & 0x2c9 ^ Integer.rotateLeft(t, ch & 0x1f));
            y = t - (((x | t) ^ x & 0x2dc) + t * u);
            // + binds before ^: u ^ (((u | y) ^ (u & 0x194)) + (seed + u) * 55).
            state = u ^ ((u | y) ^ u & 0x194) + (seed + u) * 55;
            cur.append(ch);
            if (((Integer.rotateLeft(x, 9) + y ^ state) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Scales each of up to 32 doubles by a factor (v & 0x7f) + 1, from 1 to 128, and divides by
     * |y| + 1, which is at least 1, so no step divides by zero. 0.0 stays 0.0, infinities keep
     * their sign and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] inputs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 691610295;
        int y = reverseBytes ^ 0x293922b7;
        int index = 0;
        int count;
        if (inputs == null) {
            count = 0;
        } else {
            count = Math.min(inputs.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            // Casting the 64-bit pattern to int keeps its low 32 bits; for 1.0
            // (0x3FF0000000000000) they are all zero, so bits is 0.
            int bits = (int) Double.doubleToLongBits(inputs[index]);
            // x * bits wraps; when bits is 0 this term vanishes and x only moves by y - seed.
            x += y - seed - x * bits;
            int shift = bits & 0x1f;
            state = state - ((state >>> shift) - (Integer.reverseBytes(y) ^ state)) + x;
            // Rotation and comparison are signed, so the arm depends on where the sign bit lands
            // after rotating by bits & 0x1f.
            if (Integer.rotateRight(x, shift) > x) {
                y ^= bits ^ x ^ x * y;
                x = Integer.lowestOneBit(x) ^ state;
            } else {
                y += seed ^ y;
            }
            out[index] = inputs[index] * (((Integer.rotateLeft(x, 12) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s, from last to first, starting from m ^ seed; a null or
     * empty string skips the loop and returns a value built only from m and seed.
     */
    public int hashString(String s, int m) {
        int y = m ^ seed;
        int bitCount = Integer.bitCount(y);
        int x = 691609980;
        int z = bitCount ^ 0x2939217c;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(count - 1 - index);
            int shift = z & 0x1f;
            // x << shift loses high bits while rotateLeft keeps them, so the two terms differ
            // whenever shift is nonzero.
            int t = y - (Integer.rotateLeft(x, shift) + (x << shift));
            int u = z - (t * x - (x ^ ch));
            y = t ^ seed + x - (x + ch);
            int rounds = 3;
            do {
                // Shift binds before <=, so the test is (u >> (u & 0x1f)) <= 2; u does not change
                // inside this loop, so all three rounds take the same arm while x keeps moving.
                x += u >> (u & 0x1f) <= 2 ? (y >>> (x & 0x1f)) + Integer.rotateRight(x, y & 0x1f)
                        : (Integer.bitCount(seed) ^ u) - ((y | y) ^ y & 0xde);
            } while (--rounds > 0);
            // * binds before &: the low two bits of x * ch choose the arm.
            int branch = x * ch & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            x = (seed | y) ^ y & 0x35d;
                        } else {
                            y += u * ch;
                        }
                    } else {
                        u += y + x;
                    }
                } else {
                    u = (x << (y & 0x1f)) - (Integer.highestOneBit(y) ^ u);
                }
            } else {
                x = u - y - (Integer.lowestOneBit(seed) ^ u) ^ x;
            }
            // z becomes u rotated by ch's low five bits XOR u, carrying this character into the
            // next step.
            z = Integer.rotateRight(u, ch & 0x1f) ^ u;
        }
        // - binds before ^: (rotateLeft(x, 16) - z) ^ y.
        return Integer.rotateLeft(x, 16) - z ^ y;
    }

    /**
     * Buckets up to 32 values, read from last to first, under keys 0 to 10, storing value ^ y; the
     * TreeMap returns buckets in ascending key order, and each bucket lists values in processing
     * order.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] xs) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 691609902;
        int y = reverseBytes ^ 0x2939212e;
        int count;
        if (xs == null) {
            count = 0;
        } else {
            count = Math.min(xs.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int[] parts = new int[4];
            // Reverse indexing: with 40 inputs, count is 32 and elements 31 down to 0 are used.
            int value = xs[count - 1 - index];
            y = y & 0x1ee ^ (y | state);
            x ^= Integer.rotateLeft(x, x & 0x1f);
            int t = state + ((state | x) ^ state & 0x24);
            parts[0] = y ^ value;
            parts[1] = x * y;
            parts[2] = (x | x) ^ x & 0x26c;
            parts[3] = y >>> (y & 0x1f);
            for (int part = 0; part < 4; part++) {
                // x ^ x is zero, so each pass sets t to -(t + parts[part]) * 663, chaining all
                // four parts through t.
                t = (x ^ x) - (t + parts[part]) * 663;
            }
            if (Integer.rotateLeft(t, seed & 0x1f) > 0) {
                // t - t is zero, so this subtracts (x | value) ^ (x & 0x25c) from t.
                t -= t - t ^ ((x | value) ^ x & 0x25c);
            } else {
                y ^= y - t - x;
            }
            state = t + ((y | t) ^ y & 0x3d9);
            // Clearing the sign bit keeps the index in 0..10.
            int bucketIdx = ((Integer.rotateLeft(x, 9) - y ^ state) & 0x7fffffff) % 11;
            List<Integer> bucket = buckets.get(bucketIdx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(bucketIdx, bucket);
            }
            bucket.add(Integer.valueOf(value ^ y));
        }
        return buckets;
    }

    /**
     * Generates min(64, max(0, n)) packed longs from seed ^ n; zero or negative n gives an empty
     * list.
     */
    public List<Long> longSequence(int n) {
        int y = seed ^ n;
        int bitCount = Integer.bitCount(y);
        int x = 691610520;
        int z = bitCount ^ 0x29392398;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            // y ^ y is zero, so t = x - (highestOneBit(y) ^ y).
            int t = x - ((y ^ y) + (Integer.highestOneBit(y) ^ y));
            int u;
            // Signed comparison of the rotated z with 5 decides whether z itself is replaced.
            if (Integer.rotateRight(z, seed & 0x1f) >= 5) {
                u = z + t ^ Integer.rotateRight(t, y & 0x1f);
                z = u - seed;
            } else {
                u = t ^ (Integer.lowestOneBit(z) ^ y);
            }
            // The index enters here and again below, so the same internal state at different
            // positions still gives different words.
            int w = (u ^ Integer.highestOneBit(z)) - (z - index);
            int rotateRight = Integer.rotateRight(w, w & 0x1f);
            x = w ^ Integer.reverseBytes(w) ^ rotateRight;
            int[] parts = {(seed | y) ^ y & 0x1d9, z + index, Integer.bitCount(z) ^ z};
            for (int part = 0; part < 3; part++) {
                y += Integer.reverse(parts[part]) ^ z ^ (y + x) * 719;
            }
            int v = y + (Integer.reverseBytes(x) ^ x ^ x - index);
            y = v + z * v;
            // High half (rotateLeft(x, 23) + z) ^ y, low half the unsigned bits of x.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 23) + z ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backwards, into a list; a piece ends when bits 0 and 2
     * of the mix are both clear (mask 5).
     */
    public List<String> splitChunksBackward(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 691610509;
        int y = reverse ^ 0x2939238d;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(count - 1 - index);
            // y shifted by state's low five bits becomes a threshold compared, signed, with
            // bitCount(x) ^ x.
            int t = y << (state & 0x1f);
            if ((Integer.bitCount(x) ^ x) < t) {
                x += Integer.reverseBytes(x) ^ y;
                y += y;
            } else {
                t = t ^ Integer.highestOneBit(y) ^ (seed ^ x);
            }
            // - binds before ^: t ^ ((y ^ t) - (reverseBytes(y) ^ t)).
            state = t ^ (y ^ t) - (Integer.reverseBytes(y) ^ t);
            y = state + x;
            cur.append(ch);
            if (((Integer.rotateLeft(x, 6) ^ state ^ y) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Returns the highest index among the first 32 elements whose post-step mix equals target, or
     * -1 when none does or arr is null.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int y = seed ^ target;
        int bitCount = Integer.bitCount(y);
        int x = 691609884;
        int z = bitCount ^ 0x2939211c;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            x += Integer.lowestOneBit(seed) ^ z;
            int t = y + ((y | z) ^ y & 0x393);
            z = z + x ^ (z + t) * 435;
            int state = seed;
            // Only an element exactly equal to (x | seed) ^ (x & 0x38a) takes the first arm.
            if (((x | state) ^ x & 0x38a) == value) {
                z ^= t * x;
                // + binds before ^: t ^ (z + z + (z - state)).
                y = t ^ z + z + (z - state);
            } else {
                y = t + (t + z + Integer.rotateRight(x, z & 0x1f));
            }
            if ((Integer.rotateLeft(x, 20) + z ^ y) == target) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Same gcd pairing as pairHash with a different mix: three rounds move mixed, then a two-bit
     * branch adjusts v, t or w before v and w offset the magnitudes of x and y.
     */
    public long mixPair(int x, int y) {
        int mixed = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int p = 691610326;
        int q = reverseBytes ^ 0x293922d6;
        for (int round = 0; round < 3; round++) {
            if ((mixed + mixed) * 739 != 9) {
                mixed += (p + x) * 731;
            } else {
                p = q + mixed + (q ^ round);
            }
        }
        int t = q ^ q - mixed;
        int u = mixed + (p + p) * 659;
        int w = Integer.rotateRight(p, u & 0x1f) ^ t * p;
        int v = (u + t) * 907 ^ (Integer.reverse(u) ^ t);
        int state = seed;
        int branch = v + state & 3;
        if (branch != 0) {
            if (branch != 1) {
                v = t - v;
            } else {
                t ^= Integer.highestOneBit(t) ^ t;
            }
        } else {
            w += v - t - (Integer.bitCount(state) ^ v);
        }
        // Both operands are at least 1 and the long cast keeps |Integer.MIN_VALUE| positive, so
        // the remainder loop always reaches zero and returns.
        long a = Math.abs((long) x) + (v & 0xff) + 1L;
        long b = Math.abs((long) y) + (w & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // + binds before ^: v ^ (rotateLeft(w, 3) + t) is widened to long and XORed with
                // the gcd.
                return prev ^ (v ^ Integer.rotateLeft(w, 3) + t);
            }
            b = prev % a;
        }
    }

    /**
     * Emits one character per input character, for the first 64 read from last to first, each in
     * 32..95 (space through '_'); e.g. a masked value of 33 becomes 'A'.
     */
    public String hashToPrintable(String input) {
        int bitCount = Integer.bitCount(seed);
        int x = 691610106;
        int y = bitCount ^ 0x293921fa;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = input.charAt(count - 1 - index);
            int t = y ^ y;
            int u = t * x;
            int w = u * y ^ ((u | x) ^ u & 0x264);
            x = Integer.bitCount(x) ^ w;
            int rounds = 4;
            do {
                // Four rounds, each rebuilding v from the current x and w and subtracting
                // (reverse(v) ^ v) + t from it.
                int v = (x + w) * 995 ^ y * w;
                x = v - ((Integer.reverse(v) ^ v) + t);
            } while (--rounds > 0);
            // The character enters only here, multiplied by w, so it reaches the output through y.
            y = ch * w - (y + x);
            // Masking to six bits and adding 32 keeps every output character in printable ASCII.
            sb.append((char) (((Integer.rotateLeft(x, 13) - y ^ w) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Generates min(64, max(0, n)) packed longs; rev counts from count - 1 down to 0 and feeds t,
     * so a different n changes every element, not just the tail.
     */
    public List<Long> hashLongSequence(int n) {
        int reverseBytes = Integer.reverseBytes(seed ^ n);
        int x = 691610092;
        int y = reverseBytes ^ 0x293921ec;
        List<Long> seqOut = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            int rev = count - 1 - index;
            int t = x - rev;
            Integer.rotateLeft(x, y & 0x1f);
            Integer.bitCount(t);
            // Three identical additions of reverse(t) ^ y, since neither t nor y changes inside
            // the loop.
            for (int round = 0; round < 3; round++) {
                x += Integer.reverse(t) ^ y;
            }
            y = Integer.rotateLeft(t, t & 0x1f);
            int u = x ^ x + y + (Integer.highestOneBit(seed) ^ y);
            x = u ^ rev + u + (Integer.reverseBytes(u) ^ y);
            // High half rotateLeft(x, 22) ^ t ^ y, low half the unsigned bits of x.
            seqOut.add(Long.valueOf((long) (Integer.rotateLeft(x, 22) ^ t ^ y) << 32 ^ x & 0xffffffffL));
        }
        return seqOut;
    }

    /**
     * Combines x, y and seed into one int; y enters only through the initial mixed value.
     */
    public int mixIntPair(int x, int y) {
        int mixed = y ^ x ^ seed;
        Integer.reverse(mixed);
        int p = 691610184;
        // * and >>> bind before ^: ((constant + mixed) * 369) ^ (constant >>> (x & 0x1f)).
        int q = (691610184 + mixed) * 369 ^ 691610184 >>> (x & 0x1f);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // The wrapped product compared with mixed decides the arm, so overflow matters, not
            // just signs.
            if (mixed * p < mixed) {
                mixed ^= (Integer.bitCount(seed) ^ p) - p * x;
            } else {
                p ^= Integer.rotateLeft(p, q & 0x1f) + (mixed - next);
            }
            rounds = next;
        }
        int[] ops = new int[2];
        int t = mixed + (Integer.rotateLeft(p, seed & 0x1f) - seed * q);
        ops[0] = (t | q) ^ t & 0x2dc;
        ops[1] = (p | x) ^ p & 0x3bc;
        // p gains each ops entry multiplied by q.
        for (int i = 0; i < 2; i++) {
            p += ops[i] * q;
        }
        // + binds before ^, so the last term is rotateLeft(p, 20) + q; the other terms are XORed
        // in.
        return x ^ p ^ Integer.rotateLeft(q, seed & 0x1f) ^ t ^ Integer.rotateLeft(p, 20) + q;
    }

    /**
     * Folds up to 32 longs into one packed long; with null or empty input the loop returns at once
     * with the packed word of the starting x, y and state.
     */
    public long foldLongs(long[] vals) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 691610278;
        int y = bitCount ^ 0x293922a6;
        int index = 0;
        int count = vals == null ? 0 : Math.min(vals.length, 32);
        while (true) {
            // rounds is reset to 4 at the top of every pass, before the exit test, so each element
            // gets four inner rounds.
            int rounds = 4;
            if (index >= count) {
                // Single exit: the result is built only after the last element, high half
                // (rotateLeft(x, 4) - y) ^ state, low half x.
                return (long) (Integer.rotateLeft(x, 4) - y ^ state) << 32 ^ x & 0xffffffffL;
            }
            long value = vals[index];
            // XORs the two halves; e.g. 0x0000000100000002 gives 1 ^ 2 = 3, and the int cast keeps
            // the low 32 bits.
            int folded = (int) (value ^ value >>> 32);
            // * binds before &: the low two bits of (y + state) * 85 pick the arm; values 2 and 3
            // share the first one.
            int branch = (y + state) * 85 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x ^= Integer.rotateRight(x, seed & 0x1f) - state * folded;
                } else {
                    x -= (Integer.reverse(seed) ^ state) - x * y;
                }
            } else {
                y += seed ^ x;
            }
            int t = x ^ (Integer.lowestOneBit(y) ^ x) + (y ^ x);
            y -= (folded + state) * 857;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t = Integer.rotateRight(t, t & 0x1f) + seed * y;
                y -= state + y;
                rounds = next;
            }
            // state | state is state, so this adds state ^ (state & 0x246), which is state with
            // bits 0x246 cleared.
            x = t + ((state | state) ^ state & 0x246);
            index++;
        }
    }

    /**
     * Maps x to an int through four rounds and a final rotation; doubled stays fixed from the
     * initial z.
     */
    public int rotateMix(int x) {
        int mixed = x ^ seed;
        int reverse = Integer.reverse(mixed);
        int y = 691609889;
        int z = reverse ^ 0x29392121;
        int doubled = z + z;
        int rounds = 4;
        do {
            // Shift binds before !=; the arithmetic shift of mixed by its own low five bits is
            // compared with y.
            if (mixed >> (mixed & 0x1f) != y) {
                mixed += y << (seed & 0x1f);
            } else {
                y += doubled - mixed;
            }
        } while (--rounds > 0);
        int t = y + (mixed + doubled) * 207;
        int shift = mixed & 0x1f;
        // - binds before ^: mixed ^ (rotateLeft(..., 14) - doubled).
        return mixed ^ Integer.rotateLeft(t + (Integer.rotateRight(mixed, shift) + Integer.rotateRight(t, shift)), 14) - doubled;
    }

    /**
     * Returns prefix XORs of one packed word per element for up to 32 elements, like
     * cumulativeLongs with a different per-step mix.
     */
    public long[] accumulateLongs(int[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 691610172;
        int y = reverseBytes ^ 0x2939223c;
        int index = 0;
        int count;
        if (arr == null) {
            count = 0;
        } else {
            count = Math.min(arr.length, 32);
        }
        long[] outs = new long[count];
        long acc = 0L;
        for (; index < count; index++) {
            int value = arr[index];
            // + binds before ^: (state + state) ^ ((y + y) * 7).
            int t = x - (state + state ^ (y + y) * 7);
            state = t ^ value;
            y += seed;
            if ((Integer.reverse(state) ^ y) >= state) {
                // The distance uses value's low five bits, so it is 0..31.
                int shift = value & 0x1f;
                y -= t << shift;
                t -= Integer.rotateRight(t, shift);
            } else {
                state ^= seed;
            }
            int u = t ^ y << (t & 0x1f);
            x = u ^ (state ^ y) - Integer.rotateLeft(u, state & 0x1f);
            int rounds = 4;
            // Four rounds, each comparing a signed rotation of state with x and moving either x or
            // state.
            do {
                if (Integer.rotateRight(state, x & 0x1f) < x) {
                    x += Integer.reverse(state) ^ state;
                } else {
                    state += Integer.rotateLeft(y, state & 0x1f);
                }
            } while (--rounds > 0);
            acc ^= (long) (Integer.rotateLeft(x, 31) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            outs[index] = acc;
        }
        return outs;
    }

    /**
     * Same key shape and counting as countKeyHashes (trimmed text plus a one- or two-digit hex
     * suffix, first-seen order, counts from 1), but the suffix comes from a different mix.
     */
    public Map<String, Integer> countKeyHashesPlain(String[] arr) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 691610126;
        int y = reverseBytes ^ 0x2939220e;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = arr[index];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            // Only a difference of exactly 15 takes the y arm; any other rotates x by hash's low
            // five bits.
            if (x - state != 15) {
                x ^= Integer.rotateLeft(x, hash & 0x1f) - ((state | x) ^ state & 0x2b1);
            } else {
                y ^= Integer.rotateLeft(y, x & 0x1f);
            }
            int t = x - ((y >> (hash & 0x1f)) + (x ^ state));
            y ^= (state | t) ^ t & 0xfc;
            state = Integer.rotateRight(y, y & 0x1f);
            x = t + (Integer.rotateLeft(state, state & 0x1f) + ((hash | t) ^ t & 0x104));
            String raw = arr[index];
            // Suffix from (rotateLeft(x, 24) ^ state ^ y) & 0x1f, so it is "0" to "1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 24) ^ state ^ y) & 0x1f);
            Integer prev = map.get(key);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, read backwards, into a list; a piece ends when bit 1 of the
     * mix is clear.
     */
    public List<String> chunkStringByBits(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 691609769;
        int y = bitCount ^ 0x293920a9;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = input.charAt(count - 1 - index);
            for (int round = 0; round < 3; round++) {
                // Each of three rounds either adds a masked combination or subtracts x * x,
                // depending on whether state ^ y is exactly 24.
                if ((state ^ y) == 24) {
                    state += (seed | state) ^ state & 0x371;
                } else {
                    state -= x * x;
                }
            }
            state -= Integer.bitCount(seed) ^ y;
            int t = y + ((y >>> (state & 0x1f)) + Integer.rotateLeft(x, seed & 0x1f));
            y = t ^ t;
            int rounds = 2;
            do {
                // Shift binds before >: state shifted left by 2, then by 1, is compared signed
                // with 31.
                if (state << (rounds & 0x1f) > 31) {
                    x ^= Integer.rotateRight(state, x & 0x1f);
                } else {
                    // highestOneBit(rounds) is 2 on the first pass and 1 on the second.
                    state += Integer.highestOneBit(rounds) ^ state;
                }
            } while (--rounds > 0);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 19) ^ state ^ y) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Generates min(64, max(0, n)) packed longs from seed ^ n; rev runs from count - 1 down to 0
     * and feeds the final x update.
     */
    public List<Long> longSequenceReversed(int n) {
        int y = seed ^ n;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 691610314;
        int z = reverseBytes ^ 0x293922ca;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            int rev = count - 1 - index;
            for (int round = 0; round < 2; round++) {
                // z ^ z is zero, so this tests whether y is 0.
                if ((z ^ z) == y) {
                    y ^= z + x;
                } else {
                    y += y + x + x * round;
                }
            }
            y -= z;
            int[] parts = {Integer.reverseBytes(seed) ^ z, z - z};
            for (int part = 0; part < 2; part++) {
                x = parts[part] * y;
            }
            x = x + (rev ^ x ^ Integer.rotateLeft(y, rev & 0x1f)) + ((y | z) ^ y & 0x2be);
            // High half (rotateLeft(x, 13) - z) ^ y, low half the unsigned bits of x.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 13) - z ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) packed longs from seed ^ n, with x, y and z carried from
     * element to element.
     */
    public List<Long> longSequenceRotated(int n) {
        int y = seed ^ n;
        int reverse = Integer.reverse(y);
        int x = 691609764;
        int z = reverse ^ 0x293920a4;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            int rev = count - 1 - index;
            int t = z ^ Integer.rotateLeft(x, z & 0x1f);
            x ^= x * y;
            for (int round = 0; round < 2; round++) {
                // Two passes, each subtracting y + y, so x loses 4 * y in total.
                x -= y + y;
            }
            // rev's low five bits set the rotation of t, so an element's position changes its
            // value.
            y += (Integer.reverse(seed) ^ x) - Integer.rotateLeft(t, rev & 0x1f);
            z = (t + y) * 191;
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 21) + z ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, front to back, into as many characters in 32..95.
     */
    public String encodePrintable(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 691609757;
        int y = reverseBytes ^ 0x2939209d;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(index);
            for (int round = 0; round < 3; round++) {
                // Three identical additions, since neither x nor state changes inside the loop.
                y += (Integer.lowestOneBit(x) ^ state) + (x + state) * 829;
            }
            int current = seed;
            int t = y ^ ((state | current) ^ state & 0x1bf);
            int u = x + (x - current);
            x = u ^ t - u + ((state | state) ^ state & 0x172);
            // ch enters only as the rotation distance, i.e. its low five bits, so characters that
            // agree there, like 'a' (97) and 'A' (65), both 1 after & 0x1f, affect the output
            // identically.
            y = t - (Integer.rotateLeft(state, ch & 0x1f) + (t + t) * 575);
            sb.append((char) (((Integer.rotateLeft(x, 31) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Generates min(64, max(0, n)) packed longs, starting from y = seed ^ n and a fixed x.
     */
    public List<Long> longSequenceShifted(int n) {
        int y = seed ^ n;
        Integer.reverse(y);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        int x = 691610206;
        for (int index = 0; index < count; index++) {
            int shifted = x << (y & 0x1f);
            int t;
            // Signed test: a small or negative y + index takes the first arm.
            if (y + index < 4) {
                int state = seed;
                t = y + state;
                // t - state equals y here, so this subtracts y from x.
                x -= t - state;
            } else {
                t = y >>> (x & 0x1f) ^ shifted;
            }
            int u = x ^ ((y | y) ^ y & 0x119);
            int state = seed;
            y ^= u - state ^ u - state;
            x = u ^ t + y;
            // High half (rotateLeft(x, 20) - t) ^ y, low half the unsigned bits of x.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 20) - t ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, front to back, into as many characters in 32..95.
     */
    public String encodePrintableMixed(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 691610061;
        int y = reverse ^ 0x293921cd;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(index);
            x -= Integer.highestOneBit(y) ^ y;
            int branch = (state ^ state) & 3;
            if (branch != 0) {
                int t;
                if (branch != 1) {
                    if (branch == 2) {
                        x += seed * state + (x - state);
                    } else if (branch != 3) {
                        state = (ch + x) * 427;
                    } else {
                        state = (x + x) * 493;
                        t = Integer.lowestOneBit(ch) ^ y;
                        state ^= t;
                    }
                } else {
                    t = (state + state) * 765;
                    state ^= t;
                }
            } else {
                y = (y & 0x3f ^ (y | y)) + (state + state) * 837;
            }
            // Expands to state + (y - state + y * state) + 2 * y + x, all wrapping.
            state = state + (y - state + y * state) + (y + y) + x;
            Integer.rotateLeft(y, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                x ^= x ^ y;
            }
            y += Integer.bitCount(state) ^ x;
            // Six masked bits plus 32 keep each character printable.
            sb.append((char) (((Integer.rotateLeft(x, 14) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 elements whose mix equals target, or -1.
     */
    public int matchIndex(int[] arr, int target) {
        int y = seed ^ target;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 691610105;
        int z = reverseBytes ^ 0x293921f9;
        int count = arr == null ? 0 : Math.min(arr.length, 32);
        int result = -1;
        for (int index = 0; index < count; index++) {
            int value = arr[index];
            int state = seed;
            z += x ^ state ^ x * x;
            int t = y >>> (state & 0x1f);
            Integer.bitCount(value);
            // Three identical assignments, since seed and t do not change inside the loop.
            for (int round = 0; round < 3; round++) {
                x = (seed + t) * 253;
            }
            // value enters here through (value | t) ^ (t & 0x2ec).
            y = t * x + ((value | t) ^ t & 0x2ec);
            int u = x ^ ((seed | z) ^ z & 0x2ff);
            x = u + (z >> (u & 0x1f));
            if ((Integer.rotateLeft(x, 30) ^ y ^ z) == target) {
                result = index;
            }
        }
        return result;
    }

    /**
     * Maps value to an int without loops; value enters through y = seed ^ value and through the
     * comparison that decides whether it is XORed into x.
     */
    public int scrambleIntShifted(int value) {
        int y = seed ^ value;
        // (reverse(y) ^ constant) + ((constant | y) ^ 0x240).
        int x = (Integer.reverse(y) ^ 0x29392248) + ((0x29392248 | y) ^ 0x240);
        if ((Integer.reverse(seed) ^ x) < value) {
            x ^= value;
        } else {
            y = (y >> (seed & 0x1f)) - (y - x);
        }
        int state = seed;
        int t = x >>> (state & 0x1f);
        if (t - t <= 19) {
            t -= (x + y) * 919;
        } else {
            y += (y | state) ^ y & 0x114;
        }
        int u = x - (state ^ y);
        // A XOR of three terms, so their order does not matter.
        return Integer.rotateLeft(t, 22) ^ y ^ u;
    }

    /**
     * Mixes up to 32 values into out (null gives an empty array) and then sorts out in place,
     * ascending or descending; the order reflects the mixed values, not the inputs.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 691610377;
        int y = reverseBytes ^ 0x29392309;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int t = y + (state - x - Integer.rotateRight(y, y & 0x1f));
            int u = t ^ ((state + value) * 727 ^ t << (t & 0x1f));
            int rounds = 3;
            do {
                int w = (x + state) * 539 ^ x * x;
                x = w + state * w;
            } while (--rounds > 0);
            state -= (state + u) * 663;
            y = (u + seed) * 431;
            if (y - state >= x) {
                state -= state + state;
                y ^= (Integer.reverseBytes(y) ^ state) + (value + y);
            } else {
                x -= (Integer.lowestOneBit(state) ^ y) + (value ^ y);
            }
            // - binds before ^: (rotateLeft(x, 18) - y) ^ state.
            out[index] = Integer.rotateLeft(x, 18) - y ^ state;
        }
        // selection sort, descending or ascending
        int next;
        // For each start, the inner loop finds the best remaining entry and swaps it in; e.g.
        // ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3]. With 32 entries that is 31 + 30 +
        // ... + 0 = 496 comparisons.
        for (; start < count; start = next) {
            int j;
            // next is fixed here at start + 1, so the outer step advances by one while j runs on
            // separately.
            next = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                // Strict comparison keeps the earliest of equal values as best, and when best
                // equals start the swap leaves the array unchanged.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same key shape and counting as countKeyHashes, with a suffix from yet another mix; hash
     * affects the mix only on steps that take the x arm below.
     */
    public Map<String, Integer> countKeyHashesShifted(String[] inputs) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 691609972;
        int y = reverse ^ 0x29392174;
        int count = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String s = inputs[index];
            int hash = s == null ? 0 : s.hashCode();
            int t = y - (y + x);
            for (int round = 0; round < 4; round++) {
                // Four rounds, each subtracting x - t - (state << (x & 0x1f)).
                t -= x - t - (state << (x & 0x1f));
            }
            state += seed * t - (t << (state & 0x1f));
            y = t + (state + x);
            int shift = state & 0x1f;
            // Signed comparison of x rotated by state's low five bits with x; only the first arm
            // folds the string's hash into x.
            if (Integer.rotateLeft(x, shift) > x) {
                x = (x ^ x >>> shift) + (hash ^ state);
            } else {
                y += y - seed;
            }
            String raw = inputs[index];
            // Suffix from (rotateLeft(x, 9) ^ state ^ y) & 0x1f, so it is "0" to "1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 9) ^ state ^ y) & 0x1f);
            Integer prev = map.get(key);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    /**
     * gcd pairing where only x gets a mix-dependent offset; b is always |y| + 9.
     */
    public long pairHashFolded(int x, int y) {
        int mixed = x ^ y ^ seed;
        int z = Integer.reverseBytes(mixed) ^ 0x293922b4;
        // mixed ^ mixed is zero, so the first term is mixed ^ highestOneBit(z) ^ constant.
        int t = (mixed ^ (mixed ^ mixed ^ (Integer.highestOneBit(z) ^ 0x293922b4))) + (691610292 + z);
        Integer.lowestOneBit(t);
        Integer.lowestOneBit(x);
        for (int round = 0; round < 4; round++) {
            // Four rounds of z ^= z + z; doubling then XORing carries low bits upward.
            z ^= z + z;
        }
        long a = Math.abs((long) x) + (t & 0xff) + 1L;
        // E.g. y = 3 gives b = 12; with a = 18 the loop steps (12, 6), (6, 0) and returns 6 with
        // the mask.
        long b = Math.abs((long) y) + 8 + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // The rotated constant is fixed, so only t and z change the XOR mask.
                return prev ^ (t ^ Integer.rotateLeft(-1424876280, 12) + z);
            }
            b = prev % a;
        }
    }

    /**
     * Maps up to 32 ints to new ints; x carries from element to element while state is rebuilt
     * from x each step.
     */
    public int[] mixInts(int[] values) {
        int state = seed;
        int x = 0x293921f3 ^ Integer.bitCount(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // state - state is zero, so t starts every element at 0.
            int t = state - state;
            int current = seed;
            // With t = 0 the branch depends only on seed, so every element takes the same arm; for
            // the initial 207073 the low bits give (1 * 3) & 3 = 3, the arm that resets x.
            int branch = (t + current) * 871 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x = (Integer.lowestOneBit(current) ^ t) - (Integer.highestOneBit(t) ^ state);
                } else {
                    t ^= (x + state) * 193 ^ Integer.rotateLeft(state, state & 0x1f);
                }
            } else {
                state -= Integer.rotateLeft(state, t & 0x1f);
            }
            state = Integer.rotateLeft(x, state & 0x1f);
            int u = x - x * value;
            x = u - ((state >>> (value & 0x1f)) + (u + value) * 615);
            int rounds = 4;
            // Four rounds; next takes 3, 2, 1, 0 and enters state = x - next.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((state | state) ^ state & 0x1e5) >= x) {
                    state += Integer.lowestOneBit(value) ^ t ^ Integer.rotateRight(t, t & 0x1f);
                } else {
                    state = x - next;
                }
                rounds = next;
            }
            // (rotateLeft(t + seed * t, 28) - x) ^ state.
            out[index] = Integer.rotateLeft(t + seed * t, 28) - x ^ state;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) packed longs from seed ^ n; rev enters the first round loop
     * when its exact test holds.
     */
    public List<Long> longSequenceFolded(int n) {
        int y = seed ^ n;
        int bitCount = Integer.bitCount(y);
        int x = 691610093;
        int z = bitCount ^ 0x293921ed;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            int rev = count - 1 - index;
            for (int round = 0; round < 3; round++) {
                // x + x is compared with y exactly; each of three rounds either adjusts x or
                // replaces y.
                if (x + x == y) {
                    x += y - seed + (z + rev);
                } else {
                    y = x - y + seed * x;
                }
            }
            int state = seed;
            int t = x - (y + state + (x >>> (state & 0x1f)));
            y += (t + z) * 419 ^ z + y;
            z ^= (state + t) * 507;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed test: a negative or small y + y takes the z arm.
                if (y + y <= 12) {
                    z ^= Integer.bitCount(y) ^ t;
                } else {
                    y -= (Integer.lowestOneBit(seed) ^ y) + (Integer.bitCount(t) ^ t);
                }
                rounds = next;
            }
            // Arithmetic shift by seed's low five bits, which is 1 for the initial seed.
            x = y >> (seed & 0x1f);
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 17) - z ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies every entry of input, with no 32-entry cap, into a new LinkedHashMap in input's
     * iteration order, renaming each key to prefix + key + a hex mix; values pass through
     * String.valueOf. Null input gives an empty map and a null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 691610535;
        int y = bitCount ^ 0x293923a7;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : input.entrySet()) {
            // String.valueOf turns a null key into "null", so both the hash and the key text are
            // those of that string.
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            int t = Integer.highestOneBit(y) ^ state;
            int current = seed;
            int u = x + (t + ((state | current) ^ state & 0x2c6));
            int w = u - (current * u - (u + h));
            x = w ^ w * y;
            state -= y ^ x ^ ((y | x) ^ y & 0x21d);
            int z = 3;
            do {
                // Three rounds with z = 3, 2, 1; the signed test (y ^ z) < y picks XOR with x ^ h
                // or with x * state - (y + z).
                state ^= (y ^ z) < y ? x ^ h : x * state - (y + z);
            } while (--z > 0);
            // toHexString prints the whole int unsigned, 1 to 8 digits, e.g. -1 gives "ffffffff";
            // if two entries produce the same new key, only the later value remains.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 31) + y ^ state), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Maps n to an int through three rounds; u is fixed before the loop while t and x feed each
     * other.
     */
    public int shuffleInt(int n) {
        int y = seed ^ n;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 691610529;
        int z = reverseBytes ^ 0x293923a1;
        // * binds before ^: y ^ ((constant * z) ^ 0x52724742).
        int t = y ^ (691610529 * z ^ 0x52724742);
        int u = z + (n + z);
        int rounds = 3;
        do {
            t += u ^ t;
            x ^= x + t + (t + t) * 809;
        } while (--rounds > 0);
        // Both + terms are summed before the final ^ t.
        return Integer.rotateLeft(x, 8) + (u + (u * x + (x << (u & 0x1f)))) ^ t;
    }

    /**
     * Splits the first 64 characters, read backwards, into an array; a piece ends when bits 0 and
     * 2 of the mix are both clear.
     */
    public String[] splitChunksArr(String input) {
        int state = seed;
        int x = 0x2939237f ^ Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = input.charAt(count - 1 - index);
            int t = state ^ (state + ch) * 543 + ((state ^ ch) - seed);
            int loop = 2;
            do {
                if ((t ^ loop) > loop) {
                    // x - x is zero, so each pass where (t ^ loop) > loop XORs reverse(t) into x.
                    x = x ^ Integer.reverse(t) ^ x - x;
                }
            } while (--loop > 0);
            int u = t + x ^ (Integer.highestOneBit(ch) ^ x);
            // state is rebuilt from x alone, so earlier state reaches later steps only through x.
            state = seed * x;
            cur.append(ch);
            if (((Integer.rotateLeft(u, 15) + x ^ state) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Same renaming as prefixMapKeys with a different mix: every entry, input order kept, null
     * keys and values as "null", null map giving an empty result.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> src, String prefix) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 691609946;
        int y = reverseBytes ^ 0x2939215a;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : src.entrySet()) {
            String key = String.valueOf(en.getKey());
            int h = key.hashCode();
            int t = y >>> (h & 0x1f) ^ ((x | h) ^ x & 0x3af);
            // The low two bits select among four arms.
            int branch = ((x | t) ^ x & 0x4f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y ^= ((seed | t) ^ t & 0x397) - y * t;
                    } else {
                        t = Integer.rotateRight(x, y & 0x1f) + (x + x);
                    }
                } else {
                    x -= (y >>> (y & 0x1f)) + (y + x) * 39;
                }
            } else {
                x += seed * y - Integer.rotateRight(t, y & 0x1f);
            }
            x ^= ((y | x) ^ y & 0x333) - (t + y) * 333;
            int u = (t & 0x1da ^ (seed | t)) - (x + y);
            y += Integer.rotateLeft(u, u & 0x1f);
            // The suffix is the unsigned hex of (rotateLeft(x, 3) - y) ^ u, 1 to 8 digits.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 3) - y ^ u), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read backwards, into an array; a piece ends when bits 1 and
     * 2 of the mix are both clear.
     */
    public String[] chunkStringArr(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 691609857;
        int y = bitCount ^ 0x29392101;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < count; index++) {
            int[] stuff = new int[2];
            char ch = input.charAt(count - 1 - index);
            state -= (y + y) * 959;
            y ^= y - ch;
            // state ^ state is zero, so the first pass mixes in only the masked state | x term.
            stuff[0] = state ^ state;
            stuff[1] = Integer.rotateLeft(y, seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                y ^= y - stuff[r] - ((state | x) ^ state & 0x10c);
            }
            // x is rebuilt from state and seed, so the previous x enters only through the passes
            // above.
            x = state + state + (Integer.reverse(seed) ^ state);
            cur.append(ch);
            if (((Integer.rotateLeft(x, 8) + y ^ state) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Hashes the first 64 characters from last to first, starting from m ^ seed; null hashes like
     * empty, giving (rotateLeft(x, 16) - z) ^ y from the starting values.
     */
    public int hashStringSeeded(String s, int m) {
        int y = m ^ seed;
        int reverseBytes = Integer.reverseBytes(y);
        int x = 691610644;
        int z = reverseBytes ^ 0x29392414;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(count - 1 - index);
            // y - y is zero, so this is y ^= bitCount(z) ^ x.
            y ^= y - y ^ (Integer.bitCount(z) ^ x);
            int t = z + (y - ch ^ y >> (seed & 0x1f));
            int rounds = 3;
            // The low two bits of (y + t) * 671 pick one of four arms.
            int branch = (y + t) * 671 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t -= y >> (t & 0x1f);
                    } else {
                        y = Integer.rotateLeft(t, t & 0x1f) + (Integer.bitCount(y) ^ t);
                    }
                } else {
                    y = y ^ x ^ (x + ch) * 891;
                }
            } else {
                x = Integer.reverseBytes(t) ^ t;
            }
            int u = t - (x + t + Integer.rotateRight(t, t & 0x1f));
            // Three rounds; unless y * seed is exactly 7, u gains (seed | u) ^ (u & 0x388) each
            // round.
            do {
                int state = seed;
                if (y * state == 7) {
                    x = u ^ ch;
                } else {
                    u += (state | u) ^ u & 0x388;
                }
            } while (--rounds > 0);
            z = u + ch * y;
        }
        return Integer.rotateLeft(x, 16) - z ^ y;
    }

    /**
     * Generates min(64, max(0, n)) packed longs from seed ^ n, with x, y and z carried between
     * elements.
     */
    public List<Long> longSeqMixed(int n) {
        int y = seed ^ n;
        int reverse = Integer.reverse(y);
        int x = 691609943;
        int z = reverse ^ 0x29392157;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int index = 0; index < count; index++) {
            // x << (seed & 0x1f) drops high bits, and z * z wraps.
            y ^= z * z - (x << (seed & 0x1f));
            x = x + ((z | x) ^ z & 0xa4) + (Integer.highestOneBit(y) ^ y);
            int rounds = 4;
            do {
                int state = seed;
                x -= (x + state) * 393 + (state + y);
                // z | z is z, so z becomes z ^ (z ^ (z & 0x152)), which is z & 0x152; further
                // rounds leave it unchanged.
                z ^= (z | z) ^ z & 0x152;
            } while (--rounds > 0);
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 26) + z ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, front to back, into a list; t and the new x are computed
     * only from seed and the current character, so for a fixed seed a given character either
     * always ends a piece or never does.
     */
    public List<String> splitChunksSimple(String s) {
        int x = Integer.reverse(seed) ^ 0x29392124;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < count; index++) {
            char ch = s.charAt(index);
            int t = (Integer.reverseBytes(seed) ^ 0x29392124) + (691609892 + ch);
            if (691609892 + t <= 3) {
                Integer.reverseBytes(x);
                Integer.reverseBytes(ch);
            }
            x = 1383219784 + ((1383219784 + ch) * 639 - (691609892 >> (ch & 0x1f)));
            cur.append(ch);
            // A piece ends when bits 1 and 2 of the mix are both clear.
            if (((Integer.rotateLeft(691609892, 16) ^ t ^ x) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Same output shape as scaleDoubles: each of up to 32 inputs times a factor in 1..128, divided
     * by |y| + 1.
     */
    public double[] scaleDoublesAlt(double[] inputs) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 691610593;
        int y = bitCount ^ 0x293923e1;
        int count;
        if (inputs == null) {
            count = 0;
        } else {
            count = Math.min(inputs.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The int cast keeps the low 32 bits of the double's bit pattern, which is 0 for 1.0.
            int bits = (int) Double.doubleToLongBits(inputs[index]);
            int loop = 4;
            while (true) {
                int next = loop - 1;
                if (loop <= 0) {
                    break;
                }
                // Four rounds comparing reverseBytes(x) ^ y with x, signed.
                if ((Integer.reverseBytes(x) ^ y) <= x) {
                    // + binds before ^: (state - y) ^ (x + bits).
                    state = state - y ^ x + bits;
                } else {
                    state += x >> (x & 0x1f);
                }
                loop = next;
            }
            y ^= state - y;
            x -= y - bits;
            // Two rounds, each rotating y by bits' low five bits and folding seed into x and
            // state.
            for (int round = 0; round < 2; round++) {
                int rotateRight = Integer.rotateRight(y, bits & 0x1f);
                int current = seed;
                x += rotateRight ^ (state ^ current);
                state += y - current;
            }
            state -= bits * y ^ (seed ^ state);
            // (rotateLeft(x, 20) - y) ^ state masked to seven bits gives the factor minus one.
            out[index] = inputs[index] * (((Integer.rotateLeft(x, 20) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }
}
