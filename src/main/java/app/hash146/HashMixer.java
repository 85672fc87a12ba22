/*
 * Seeded integer mixers over ints, strings, byte, int, long and double arrays, int matrices and
 * string maps. Each method starts its own local state (usually named mix, acc and key) from the
 * public seed field plus a per-method constant, and carries that state through the input one
 * element at a time in order. No method writes a field, so a result depends only on the arguments
 * and the current seed (and, for remix, on HashMixer4); changing seed changes every later output.
 * Null inputs act as empty, and inputs are capped at 32 array elements, 64 characters, 16 by 16
 * matrix cells or 64 generated values.
 */
package app.hash146;

import hashing.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A seeded hash mixer over ints, strings, arrays and maps. Every routine starts
 * from the integer seed and caps its input at a fixed number of elements.
 */
public final class HashMixer {

    /**
     * Every method reads this starting value, and none of them reassigns it. It is public and
     * mutable, so assigning it changes all later results. With the default, seed & 0x1f is 14,
     * bitCount is 11, lowestOneBit is 2 and highestOneBit is 524288.
     */
    public int seed = 634446;
    public final long accumulator;

    public HashMixer() {
        accumulator = 95305506L;
    }

    /** Return the last index whose mixed hash equals the target, or -1. */
    public int findIndex(int[] values, int target) {
        // Folding the target into the starting key gives the same array a different state chain
        // for each target.
        int key = seed ^ target;
        int acc = 0x5ae4285 ^ Integer.reverseBytes(key);
        // A null array acts as empty, and only the first 32 elements are scanned, so a match at
        // index 32 or later is never reported.
        final int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when nothing matches; each later match overwrites it, so the highest matching
        // index wins.
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Only the low five bits of v choose the rotation: v = 35 rotates by 35 & 31 = 3.
            int rot = Integer.rotateLeft(key, v & 0x1f);
            // The loop runs exactly twice, with round 2 then 1 and next 1 then 0; it breaks once
            // round reaches 0. The multiplication by 109 in the test wraps freely.
            int round = 2;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((acc + next) * 109 < rot) {
                    // This is key = 2 * key - seed; for example key 10 and seed 3 give 17.
                    key += key - seed;
                } else {
                    rot -= (acc ^ rot) + Integer.rotateRight(rot, rot & 0x1f);
                }
                round = next;
            }
            // The low two bits of the wrapped product choose one of four arms below.
            int branch = (acc + rot) * 903 & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // Here & binds tighter than ^ and rot | rot is rot, so key becomes rot ^
                        // (rot & 0x244). That is rot with the bits in 0x244 cleared.
                        key = (rot | rot) ^ rot & 0x244;
                    } else {
                        acc = key - seed - (acc - rot);
                    }
                } else {
                    // This gives delta = -2 * key, so rot drops by twice key.
                    delta = acc - acc - (key + key);
                    rot += delta;
                }
            } else {
                // Here rot becomes rot + rot * rot; rot 3 gives 12, and large values wrap.
                delta = rot * rot;
                rot += delta;
            }
            // State carries over from earlier elements, so whether index idx matches depends on
            // every earlier element as well as v. In the inner term, & binds first: (v | key) ^
            // (key & 0xff).
            if ((Integer.rotateLeft(rot + (key ^ acc) - ((v | key) ^ key & 0xff), 6) ^ key ^ acc) == target) {
                found = idx;
            }
        }
        return found;
    }

    /** Mix the rows of an int[][] (each row walked backwards) into a 64-bit value. */
    public long mixMatrixToLong(int[][] matrix) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 95306206;
        int key = reverse ^ 0x5ae41de;
        // A null matrix has no rows; at most 16 rows, and 16 columns per row, take part.
        final int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped and leave the state unchanged.
            if (row != null) {
                // The cap applies per row: a 20-wide row runs 16 steps, and the read below starts
                // at its index 15 and walks down to 0.
                final int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][cols - 1 - c];
                    // Here t starts from the lowest set bit of key and the current acc; the (acc +
                    // acc) * 313 term wraps freely.
                    int t = Integer.lowestOneBit(key) ^ acc ^ (acc + acc) * 313;
                    // Each of the four rounds either re-rotates mix by acc's low five bits or
                    // subtracts a masked value from t. Which one depends on the wrapped product t
                    // * mix.
                    for (int k = 0; k < 4; k++) {
                        if (t * mix > acc) {
                            mix = Integer.rotateLeft(t, acc & 0x1f);
                        } else {
                            t -= (mix | acc) ^ mix & 0x95;
                        }
                    }
                    key = t - (seed + t);
                    // The mix terms cancel, so acc moves by -(acc + key) * 829 with int
                    // wraparound.
                    acc += mix - mix - (acc + key) * 829;
                }
            }
        }
        // The high 32 bits are rotateLeft(acc, 2) ^ mix ^ key, and the low 32 bits are acc. The
        // 0xffffffffL mask zero-extends acc; for acc = -1, an unmasked sign-extended long would
        // invert the whole high half.
        return (long) (Integer.rotateLeft(acc, 2) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /** Split the reversed string into chunks at hash-chosen boundaries. */
    public List<String> chunkString(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 95305627;
        int key = reverseBytes ^ 0x5ae3f9b;
        // Null acts as the empty string and yields an empty list.
        final String str = s != null ? s : "";
        // Only the first 64 characters are used. Because they are read from index n - 1 downward,
        // a 70-character string contributes indices 63 down to 0, and 64 to 69 are dropped.
        final int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reading backward means the chunks, joined in order, spell the reversed prefix.
            char ch = str.charAt(n - 1 - i);
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverse(mix) ^ key) < acc) {
                    key = mix - key;
                } else {
                    mix -= seed ^ mix;
                }
            }
            int next;
            // This picks the next value for mix. It is only applied at the end of the step, after
            // key and acc are updated from the character.
            if ((Integer.reverse(key) ^ acc) > acc) {
                acc ^= mix + mix;
                next = mix + ((seed | key) ^ key & 0x28f);
            } else {
                int base = seed;
                // Here + and - bind before ^, so next = mix ^ (mix + base - (mix >>> (base &
                // 0x1f))).
                next = mix ^ mix + base - (mix >>> (base & 0x1f));
            }
            // The key terms cancel, leaving t = -ch; 'A' (65) gives -65, which the next line
            // rotates into key.
            int t = key - (key + ch);
            key = t + Integer.rotateRight(t, seed & 0x1f);
            // With the default seed this toggles bit 19 (value 524288) of acc on every character.
            acc ^= Integer.highestOneBit(seed);
            mix = next + ((Integer.lowestOneBit(acc) ^ next) - ((acc | key) ^ acc & 0x5c));
            chunk.append(ch);
            // The current chunk closes when bit 2 of ((rotateLeft(acc, 24) - key) ^ mix) is clear.
            // The character has already been appended, so each chunk holds at least one character.
            if (((Integer.rotateLeft(acc, 24) - key ^ mix) & 4) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // This flushes the trailing partial chunk, so every consumed character lands in exactly
        // one chunk and no chunk is empty.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /** Produce up to 64 mixed longs derived from the count. */
    public List<Long> hashLongs(int count) {
        // The raw count seeds the key, so counts 64 and 100 give lists of equal length but
        // different values.
        int key = seed ^ count;
        int acc = Integer.bitCount(key) ^ 0x5ae42b5;
        List<Long> result = new ArrayList<>();
        // Negative counts produce an empty list, and counts above 64 are capped: -5 gives 0 values
        // and 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int t = key + (seed + key);
            for (int j = 0; j < 3; j++) {
                if ((t + j) * 993 == j) {
                    int d = acc - t;
                    t += d ^ d;
                } else {
                    acc -= t ^ t;
                }
            }
            // Integer.reverse(i) brings the position into key, so equal state at two indices still
            // yields different values.
            key = (t ^ Integer.reverse(i)) - (seed ^ acc)
                    + (((acc | 0x5ae42b5) ^ acc & 0x93) - Integer.rotateLeft(acc, acc & 0x1f));
            acc += Integer.rotateRight(acc, 21);
            // Before the shift the high word is rotateLeft(95306421, 11) ^ key ^ acc. The masked
            // constant fills the low 32 bits.
            result.add((long) (Integer.rotateLeft(95306421, 11) ^ key ^ acc) << 32 ^ 95306421 & 0xffffffffL);
        }
        return result;
    }

    /** Group mixed values into twelve sorted buckets chosen by hash. */
    public Map<Integer, List<Integer>> bucketByHash(int[] array) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 95305701;
        int key = reverse ^ 0x5ae3fe5;
        final int n = array == null ? 0 : Math.min(array.length, 32);
        // A TreeMap keeps bucket keys ascending (0 to 11) whatever the input order. Only buckets
        // that received a value exist, and each list keeps input order.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = array[i];
            int t = mix - (mix * key + (seed + acc));
            // The low two bits of key * key choose the arm; arm 0 leaves key and acc unchanged.
            int branch = key * key & 3;
            int round = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key -= t ^ Integer.bitCount(key) ^ (acc + value) * 115;
                        }
                    } else {
                        key -= key;
                    }
                } else {
                    acc += key ^ value;
                }
            }
            // This rebuilds mix from the reversed seed and the current acc and key, so the
            // previous mix does not carry over.
            mix = Integer.reverse(seed) ^ acc ^ acc * key;
            // The loop body runs once, with round 1 and next 0.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (mix * key == acc) {
                    key += mix - seed + acc * acc;
                } else {
                    // Here + binds before ^, so this is (key + acc) ^ (acc + next).
                    key = key + acc ^ acc + next;
                }
                round = next;
            }
            key -= acc + mix;
            acc = (acc + value ^ Integer.reverseBytes(key)) + (Integer.reverseBytes(mix) ^ mix);
            // Clearing the sign bit before % 12 keeps the bucket in 0 to 11. In Java -13 % 12 is
            // -1, which would make a negative key.
            int modulo = ((Integer.rotateLeft(acc, 22) + key ^ mix) & 0x7fffffff) % 12;
            List<Integer> bucketValues = buckets.get(modulo);
            // A bucket's list is created on its first value, so empty buckets never appear.
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                buckets.put(modulo, bucketValues);
            }
            // The stored value is the input xored with the current key, not the raw input; an
            // input of 0 stores key itself.
            bucketValues.add(value ^ key);
        }
        return buckets;
    }

    /** Split a string into chunks at hash-chosen boundaries. */
    public List<String> chunkBySeed(String s) {
        int mix = seed;
        int acc = 0x5ae41a5 ^ Integer.reverseBytes(mix);
        final String str = s != null ? s : "";
        final int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Unlike chunkString, this reads characters forward, so chunks join back into the
            // original 64-character prefix.
            char ch = str.charAt(i);
            // On the first character mix still equals seed, so drift is 0.
            int drift = mix ^ seed;
            // This parses as (acc - drift) ^ (acc ^ ch). With drift 0 on the first character, t is
            // just ch.
            int t = acc - drift ^ (acc ^ ch);
            for (int j = 0; j < 2; j++) {
                // When the wrapped (t + acc) * 469 is not 7, the xor cancels acc and sets it to
                // Integer.reverseBytes(t). Otherwise acc takes in its own arithmetic right shift.
                acc ^= (t + acc) * 469 == 7 ? acc >> (ch & 0x1f) : Integer.reverseBytes(t) ^ acc;
            }
            // The arithmetic shift keeps drift's sign, so a negative drift fills the top bits with
            // ones.
            int shifted = drift >> (t & 0x1f);
            mix = t ^ Integer.rotateLeft(t, seed & 0x1f);
            // The subtraction can wrap, so a large positive mix may count as smaller than ch.
            if (mix - ch > ch) {
                // mix ^ mix is 0, so acc simply becomes shifted.
                acc = shifted ^ (mix ^ mix);
                // Here & binds first: mix becomes (mix | acc) ^ (acc & 0x2e0).
                mix = (mix | acc) ^ acc & 0x2e0;
            } else {
                acc = shifted + (Integer.reverseBytes(mix) ^ mix);
            }
            chunk.append(ch);
            // A chunk closes when bit 1 of the combined value is clear.
            if (((Integer.rotateLeft(drift, 28) ^ mix ^ acc) & 2) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /** Split a string into pieces using a 3-bit mixing rule to guide the splits. */
    public String[] splitStrings(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 95306242;
        int key = reverseBytes ^ 0x5ae4202;
        final String str = s != null ? s : "";
        // Null acts as empty, and only the first 64 characters are read, in forward order.
        final int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            Integer.rotateRight(key, seed & 0x1f);
            Integer.lowestOneBit(mix);
            for (int j = 0; j < 2; j++) {
                int base = seed;
                // acc is rebuilt from mix alone, so its previous value does not feed this step.
                // With the default seed the shift is 14 both ways: (mix << 14) ^ (mix >> 14).
                acc = mix << (base & 0x1f) ^ mix >> (base & 0x1f);
            }
            // This parses as mix ^ seed ^ (acc - key).
            mix = mix ^ seed ^ acc - key;
            // key is never reassigned here, so it stays at its initial value for the whole string;
            // only ch, mix and acc vary.
            acc = (acc ^ key + mix + (key >>> (ch & 0x1f)) ^ Integer.reverse(key)) + (seed + key);
            chunk.append(ch);
            // A boundary needs the low three bits of ((rotateLeft(acc, 5) - key) ^ mix) to be
            // zero, which is stricter than the single-bit tests in the other chunkers.
            if (((Integer.rotateLeft(acc, 5) - key ^ mix) & 7) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        // An empty or null input gives a zero-length array rather than null.
        return out.toArray(new String[0]);
    }

    /** Count trimmed strings, each suffixed with a hex digit of a mixed hash, in insertion order. */
    public Map<String, Integer> countHashed(String[] names) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 95305857;
        int key = reverseBytes ^ 0x5ae4081;
        // A null array gives an empty map; only the first 32 names are counted.
        final int n = names == null ? 0 : Math.min(names.length, 32);
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = names[i];
            // A null name hashes as 0. It later contributes the empty string to its key.
            int hash = raw == null ? 0 : raw.hashCode();
            int rotateRight = Integer.rotateRight(mix, hash & 0x1f);
            int keyShift = key & 0x1f;
            // Multiplication and addition bind before ^: (mix - (rotateRight - rotateRight(key)))
            // ^ (seed * acc + acc * hash).
            int t = mix - (rotateRight - Integer.rotateRight(key, keyShift)) ^ seed * acc + acc * hash;
            mix = t ^ t - key + t * key;
            // The wrapped comparison of key ^ mix with acc picks between adjusting mix and acc, or
            // shifting key down.
            if ((key ^ mix) > acc) {
                mix -= Integer.rotateLeft(acc, keyShift) + mix * acc;
                acc -= hash ^ acc;
            } else {
                key -= key >>> (mix & 0x1f);
            }
            key += Integer.rotateRight(acc, acc & 0x1f);
            // The suffix is (rotateLeft(acc, 10) - key) ^ mix masked to 0..31, printed as one or
            // two lowercase hex digits. A value of 26 turns " ab " into "ab1a".
            String keyStr = (names[i] == null ? "" : names[i]).trim()
                    + Integer.toHexString((Integer.rotateLeft(acc, 10) - key ^ mix) & 0x1f);
            // merge already stores the incremented count, and put writes the same value back. Keys
            // are keyed by insertion order of first occurrence. Because the suffix follows the
            // running state, one name can land under different keys, and "a1" with suffix "0"
            // collides with "a" with suffix "10".
            counts.put(keyStr, counts.merge(keyStr, 1, Integer::sum));
        }
        return counts;
    }

    /** Split the reversed string into chunks at hash-chosen boundaries. */
    public List<String> chunkByLength(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 95305677;
        int key = reverse ^ 0x5ae3fcd;
        final String str = s != null ? s : "";
        final int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the 64-character prefix, as in chunkString.
            char ch = str.charAt(n - 1 - i);
            // The acc terms cancel, so t = key - mix + seed with int wraparound.
            int t = key - (mix - acc + (acc - seed));
            if ((Integer.bitCount(mix) ^ t) >= t) {
                // The char widens to int before reverseBytes, so its low byte moves to the top:
                // 'A' (0x41) becomes 0x41000000.
                mix -= (acc ^ (Integer.reverseBytes(ch) ^ acc ^ mix >> (mix & 0x1f))) + mix;
            } else {
                Integer.rotateRight(acc, acc & 0x1f);
            }
            // acc is rebuilt from t and the character alone. It wraps on overflow.
            acc = (t + ch) * 821;
            key = t + (mix + acc - Integer.rotateRight(t, acc & 0x1f));
            chunk.append(ch);
            // Chunks close when the low three bits of ((rotateLeft(acc, 4) + key) ^ mix) are zero.
            if (((Integer.rotateLeft(acc, 4) + key ^ mix) & 7) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /** Scale an array of doubles using mixed bit patterns as per-element multipliers. */
    public double[] scaleDoubles(double[] v) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 95306061;
        int key = bitCount ^ 0x5ae414d;
        // A null array gives an empty result; the output length is the capped input length.
        final int n = v == null ? 0 : Math.min(v.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. 1.0 and 2.0 have
            // all-zero low halves, so they give bits 0.
            int bits = (int) Double.doubleToLongBits(v[i]);
            // Here & binds first: t = key + ((key | mix) ^ (key & 0x19f)).
            int t = key + ((key | mix) ^ key & 0x19f);
            for (int j = 0; j < 2; j++) {
                // After the two rounds acc has dropped by 4 * t * 225 in total, with wraparound.
                acc -= (t + t) * 225;
            }
            // This is u = -acc.
            int u = acc - (acc + acc);
            // The low two bits of the rotated t choose the arm. Branch values 2 and 3 share the
            // first arm.
            int branch = Integer.rotateRight(t, u & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix = Integer.reverse(bits) ^ u;
                } else {
                    mix ^= Integer.rotateRight(mix, bits & 0x1f) + (u - mix);
                }
            } else {
                mix -= mix - seed - (Integer.highestOneBit(u) ^ mix);
            }
            // This parses as t ^ (mix - t + (Integer.reverse(bits) ^ mix)).
            key = t ^ mix - t + (Integer.reverse(bits) ^ mix);
            acc = (u ^ key) + ((u | mix) ^ u & 0xa1);
            // The numerator factor is 1 to 128 and the divisor |key| + 1 is at least 1. For v[i] =
            // 2.0, a mask result of 127 and key 0, the output is 256.0. Taking abs of the key as a
            // double avoids int overflow when key is Integer.MIN_VALUE. NaN and infinite inputs
            // stay NaN or infinite.
            result[i] = v[i] * (((Integer.rotateLeft(acc, 24) + key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /** Mix a single integer. */
    public int mixInt(int x) {
        int key = seed ^ x;
        int reverse = Integer.reverse(key);
        int acc = 95306102;
        int folded = reverse ^ 0x5ae4176;
        Integer.reverseBytes(x);
        // The loop leaves acc at 0, so the next line reduces to u = key ^ (key * x).
        for (int i = 0; i < 4; i++) {
            int mark = acc - acc;
            acc = mark ^ mark;
        }
        int u = key + acc ^ key * x;
        // x's highest set bit (0 for x = 0) is folded in with u.
        int v = folded + (Integer.highestOneBit(x) ^ u);
        int base = seed;
        // With acc 0, w = v + v + (u ^ base).
        int w = acc ^ v + v + (u ^ base);
        // Here & binds first: z = u - ((v | base) ^ (v & 0x3ae)).
        int z = u - ((v | base) ^ v & 0x3ae);
        int adj = (v + z) * 233 & 3;
        if (adj != 0) {
            // For adj 2 or 3, z shifted left by x's low five bits is added to v. For adj 1, (z |
            // v) ^ (z & 0x3cd) is added.
            v += adj != 1 ? z << (x & 0x1f) : (z | v) ^ z & 0x3cd;
        } else {
            z -= w * v ^ (v ^ base);
        }
        // This returns (rotateLeft(w, 21) + v) ^ z.
        return Integer.rotateLeft(w, 21) + v ^ z;
    }

    /** Count trimmed strings, each suffixed with a hex digit of a mixed hash, in insertion order. */
    public Map<String, Integer> countTrimmed(String[] names) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 95305819;
        int key = reverseBytes ^ 0x5ae405b;
        // A null array gives an empty map, and at most 32 names are counted.
        final int n = names == null ? 0 : Math.min(names.length, 32);
        LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = names[i];
            if (raw != null) {
                raw.hashCode();
            }
            // The state updates below read no name text, so the suffix sequence depends only on
            // position and seed.
            mix ^= key - seed;
            int keyShift = key & 0x1f;
            int t = acc - (acc >> keyShift);
            for (int j = 0; j < 2; j++) {
                // Each round adds mix >>> (seed & 0x1f) unless the rotated key equals j. In that
                // case it adds (t + j) * 207.
                mix += Integer.rotateRight(key, seed & 0x1f) != j ? mix >>> (seed & 0x1f) : (t + j) * 207;
            }
            acc = t + (Integer.rotateRight(mix, mix & 0x1f) - (seed + key) * 475);
            key += Integer.rotateRight(acc, keyShift) - (key + mix);
            // The suffix is ((rotateLeft(acc, 9) - key) ^ mix) & 0x1f, one or two hex digits
            // appended to the trimmed name; null names become "".
            String keyStr = (names[i] == null ? "" : names[i]).trim()
                    + Integer.toHexString((Integer.rotateLeft(acc, 9) - key ^ mix) & 0x1f);
            // This counts the same way as countHashed. Names that differ only by surrounding
            // whitespace can share a key when their suffixes agree.
            counts.put(keyStr, counts.merge(keyStr, 1, Integer::sum));
        }
        return counts;
    }

    /** Produce up to 64 mixed longs derived from the count. */
    public List<Long> longSequence(int count) {
        int key = seed ^ count;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 95305815;
        int state = reverseBytes ^ 0x5ae4057;
        List<Long> bits = new ArrayList<>();
        // Negative counts yield an empty list and counts above 64 are capped, but the raw count
        // still seeds key.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int round = 2;
            // The do-while runs its body exactly twice.
            do {
                state += key * state ^ (Integer.bitCount(state) ^ state);
                key = acc - state;
            } while (--round > 0);
            int shifted = acc >> (seed & 0x1f);
            // The arithmetic shift keeps acc's sign. key is then shifted + (acc ^ shifted).
            key = shifted + (acc ^ shifted);
            // At i = 0, key * i is 0, so the first acc is rotateRight(state, state & 0x1f).
            acc = key * i ^ Integer.rotateRight(state, state & 0x1f);
            // The high half is (rotateLeft(acc, 3) + state) ^ key and the low half is acc,
            // zero-extended by the mask.
            bits.add((long) (Integer.rotateLeft(acc, 3) + state ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return bits;
    }

    /** Fold an array of longs into a single 64-bit value. */
    public long mixLongs(long[] array) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 95306292;
        int key = bitCount ^ 0x5ae4234;
        int idx = 0;
        // A null array gives n = 0, and only the first 32 elements are folded.
        final int n = array == null ? 0 : Math.min(array.length, 32);
        while (true) {
            int round = 1;
            // The loop ends only through this return. An empty array returns the initial state
            // packed as the high word (rotateLeft(acc, 1) - key) ^ mix over low word acc.
            if (idx >= n) {
                return (long) (Integer.rotateLeft(acc, 1) - key ^ mix) << 32 ^ acc & 0xffffffffL;
            }
            long v = array[idx];
            // This folds the 64-bit value by xoring its halves. v = 0x0000000100000002 gives m =
            // 3.
            int m = (int) (v ^ v >>> 32);
            key -= mix >>> (m & 0x1f);
            // Terms are added with wraparound, so t = 2 * acc + m when acc ^ m is 0.
            int t = acc + m + (acc ^ m);
            // Addition binds before ^: u = (mix + t + (mix + m) * 35) ^ t.
            int u = mix + t + (mix + m) * 35 ^ t;
            // The low two bits of mix ^ key choose the arm. Arm 0 is the one that rewrites key
            // from u.
            int branch = (mix ^ key) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        Integer.rotateRight(u, key & 0x1f);
                    } else {
                        Integer.bitCount(u);
                    }
                } else {
                    Integer.reverseBytes(mix);
                }
            } else {
                key ^= (key + u) * 15;
            }
            // mix is rebuilt from seed and u, so the previous mix survives only through u.
            mix = seed ^ u;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(key) ^ key) >= next) {
                    // This parses as (key + seed) ^ (key >>> (u & 0x1f)).
                    key = key + seed ^ key >>> (u & 0x1f);
                } else {
                    mix ^= seed + mix;
                }
                round = next;
            }
            // The products wrap, so acc = u - m * key + (seed + mix) * 781 modulo 2^32.
            acc = u - (m * key - (seed + mix) * 781);
            idx++;
        }
    }

    /** Hash a string starting from a provided seed value. */
    public int hashString(String s, int seedIn) {
        // Both seedIn and the field seed shape the start, so equal strings hash differently under
        // different seedIn.
        int key = seedIn ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 95306392;
        int t = bitCount ^ 0x5ae4298;
        // Null acts as empty, and only the first 64 characters are hashed. An empty string returns
        // the initial state folded by the final line.
        final String str = s != null ? s : "";
        final int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // t is reset from key before each character, so its earlier value carries over only
            // through acc and key.
            t = seed * key;
            for (int j = 0; j < 2; j++) {
                acc = acc ^ t ^ Integer.rotateLeft(key, t & 0x1f);
                t ^= acc + acc - (key - acc);
            }
            // Only the low five bits of the character pick the rotation: 'a' (97) gives 1.
            int shift = ch & 0x1f;
            // Addition binds before ^: u = acc ^ ((key >>> (acc & 0x1f)) + rotateLeft(key,
            // shift)).
            int u = acc ^ (key >>> (acc & 0x1f)) + Integer.rotateLeft(key, shift);
            // The sum u + t can wrap, so the branch does not follow plain arithmetic order.
            if (u + t > ch) {
                // The last term is t - (t - ch), which is ch, so t becomes (u - ch) ^ (reverse(u)
                // ^ key) ^ ch.
                t = u - ch ^ (Integer.reverse(u) ^ key) ^ t - (t - ch);
            } else {
                key += Integer.rotateLeft(u, shift) - (key + key) * 439;
            }
            key ^= Integer.rotateLeft(u, key & 0x1f) ^ seed * t;
            acc = u ^ (Integer.lowestOneBit(u) ^ t) + Integer.rotateRight(key, t & 0x1f);
        }
        // This returns (rotateLeft(acc, 9) + t) ^ key.
        return Integer.rotateLeft(acc, 9) + t ^ key;
    }

    /** Mix an integer array, then sort the result ascending or, with desc, descending. */
    public int[] sortInts(int[] values, boolean desc) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 95306148;
        int key = reverse ^ 0x5ae41a4;
        // A null array gives an empty result, and only the first 32 values are mixed.
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The loop runs three rounds with next 2, 1 and 0. Each round compares acc with its
            // top set bit cleared against next.
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(acc) ^ acc) < next) {
                    acc ^= (key + mix) * 433;
                } else {
                    acc += key - next;
                }
                round = next;
            }
            int base = seed;
            // The products wrap. local depends on acc, seed and key only, not on v.
            int local = acc + base - (base + key) * 789;
            acc ^= Integer.rotateRight(acc, key & 0x1f) - (local ^ local);
            key ^= ((local | local) ^ local & 0x25e) + (acc - key);
            int u = Integer.reverseBytes(local) ^ key;
            // v enters the state only here, through v ^ u, so each output also reflects all
            // earlier values.
            mix = u - (Integer.rotateLeft(acc, acc & 0x1f) + (v ^ u));
            // Each slot is (rotateLeft(acc, 31) + key) ^ mix. Slot order follows the input until
            // the sort below reorders it.
            result[i] = Integer.rotateLeft(acc, 31) + key ^ mix;
        }

        // This is an insertion sort over at most 32 values. Strict comparisons keep equal values
        // in place, and desc flips the test: [3, 1, 2] becomes [1, 2, 3] ascending or [3, 2, 1]
        // descending.
        for (int i = 1; i < n; i++) {
            int pivot = result[i];
            int jj = i - 1;
            while (jj >= 0 && (desc ? result[jj] < pivot : result[jj] > pivot)) {
                result[jj + 1] = result[jj];
                jj--;
            }
            result[jj + 1] = pivot;
        }
        return result;
    }

    /** Scale each double by a factor derived from the running mixed state. */
    public double[] weighDoubles(double[] v) {
        int mix = seed;
        Integer.reverse(mix);
        // A null array gives an empty result; at most 32 doubles are scaled.
        final int n = v == null ? 0 : Math.min(v.length, 32);
        double[] result = new double[n];
        int acc = 95305661;
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(v[i]);
            // Here & binds first: base = (mix | acc) ^ (mix & 0x195).
            int base = (mix | acc) ^ mix & 0x195;
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds sets acc = bitCount(acc) ^ base ^ (acc + acc).
                acc = Integer.bitCount(acc) ^ base ^ acc + acc;
            }
            // This is mix ^= base - mix, so the old mix enters both sides of the xor.
            mix ^= base - mix;
            int t = base - acc + ((acc | acc) ^ acc & 0x136);
            // The multiplier is ((rotateLeft(acc, 15) + t) ^ mix) & 0x7f plus 1, divided by |t| +
            // 1. It is driven by mix and acc alone.
            result[i] = v[i] * (((Integer.rotateLeft(acc, 15) + t ^ mix) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return result;
    }

    /** Produce up to 64 mixed longs derived from the count. */
    public List<Long> generateLongs(int count) {
        int key = seed ^ count;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 95306063;
        int state = reverseBytes ^ 0x5ae414f;
        List<Long> result = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 are capped at 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // This parses as state ^ ((state + key) * 515).
            int t = state ^ (state + key) * 515;
            for (int j = 0; j < 4; j++) {
                // Over four rounds acc drops by 4 * (seed + key) * 417, with wraparound.
                acc -= (seed + key) * 417;
            }
            for (int j = 0; j < 3; j++) {
                int base = seed;
                if (key * base == 19) {
                    t = (t ^ Integer.reverseBytes(base)) - (acc - acc);
                } else {
                    // When key * seed is not 19, each round j adds key * j + key * key, so t grows
                    // by 3 * key * key + 3 * key over the loop.
                    t += key * j + key * key;
                }
            }
            // acc is multiplied by t, so a t of 0 zeroes acc for this step.
            acc = (acc ^ (key + acc) * 877) * t;
            state = t - (Integer.rotateRight(t, key & 0x1f) - t * acc);
            // The high half is (rotateLeft(acc, 3) + state) ^ key, and the low half is acc.
            result.add((long) (Integer.rotateLeft(acc, 3) + state ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /** Fold the entries of an int[][] into a 64-bit value. */
    public long mixMatrix(int[][] mat) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 95306121;
        int key = reverse ^ 0x5ae4189;
        // At most 16 rows and 16 columns per row are read, in row-major order. Null rows are
        // skipped.
        final int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row != null) {
                final int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = mat[r][c];
                    // The low two bits of key * acc choose the arm, and values 2 and 3 share the
                    // first one.
                    int branch = key * acc & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            mix -= v + key;
                        } else {
                            mix ^= Integer.lowestOneBit(v) ^ acc;
                        }
                    } else {
                        // bitCount(seed) is 11 with the default seed.
                        acc += (Integer.bitCount(seed) ^ mix) - key * mix;
                    }
                    acc ^= acc - acc;
                    // The products wrap, and the rotation uses acc's own low five bits.
                    int adj = mix - (Integer.lowestOneBit(key) ^ acc ^ (seed + acc) * 495) + Integer.rotateLeft(acc, acc & 0x1f);
                    // The unsigned shift fills with zeros, so a negative adj still subtracts a
                    // non-negative shifted amount.
                    key -= (adj >>> (key & 0x1f)) - seed * acc;
                    mix = adj - ((Integer.reverseBytes(key) ^ adj) + (Integer.reverse(key) ^ acc));
                }
            }
        }
        // The high half is (rotateLeft(acc, 14) + key) ^ mix, and the low half is acc.
        return (long) (Integer.rotateLeft(acc, 14) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Transform an array of doubles via bitwise scrambling of their raw bits. */
    public double[] transformDoubles(double[] v) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 95306435;
        int key = reverseBytes ^ 0x5ae42c3;
        final int n = v == null ? 0 : Math.min(v.length, 32);
        double[] result = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each double's raw pattern feed the state. Doubles that
            // differ only in their high half give the same bits.
            int bits = (int) Double.doubleToLongBits(v[i]);
            int base = seed;
            // Here (key | key) ^ (key & 0x30c) is key with bits 0x30c cleared. Because + binds
            // before ^, t = (key + that) ^ (((mix + bits) * 143) ^ (mix * base)).
            int t = key + ((key | key) ^ key & 0x30c) ^ ((mix + bits) * 143 ^ mix * base);
            key = t + (base * t + ((t | bits) ^ t & 0x172));

            // Three rounds each add to acc and then rewrite key from bitCount(seed) ^ key.
            for (int j = 0; j < 3; j++) {
                int current = seed;
                acc += (key ^ bits) - ((key | current) ^ key & 0x3a9);
                key -= Integer.bitCount(current) ^ key;
            }

            int current = seed;
            // The low two bits of acc ^ seed choose the arm. Value 3 falls to the else under
            // branch == 2.
            int branch = 3 & (acc ^ current);
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        mix += bits ^ key ^ current * acc;
                    } else {
                        delta = ((acc | acc) ^ acc & 0x68) - current * acc;
                        mix -= delta;
                    }
                } else {
                    delta = acc * current ^ current + acc;
                    mix -= delta;
                }
            } else {
                key ^= (key >> (bits & 0x1f)) + (Integer.bitCount(bits) ^ key);
            }

            // The scaling is the same as in scaleDoubles: a factor of 1 to 128 over |key| + 1.
            result[i] = v[i] * (((Integer.rotateLeft(acc, 16) - key ^ mix) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /** Mix a single integer. */
    public int scramble(int x) {
        int key = seed ^ x;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 95306073;
        int t = reverseBytes ^ 0x5ae4159;
        int u;
        // The first arm runs unless 95306073 - x equals t exactly.
        if (95306073 - x != t) {
            // Shift and rotation counts use only the low five bits of key and t.
            u = (t << (key & 0x1f)) - (Integer.bitCount(95306073) ^ t);
            acc = u - t;
        } else {
            u = Integer.rotateLeft(key, t & 0x1f) - key * x;
        }
        Integer.reverseBytes(t);
        // acc * acc wraps, and lowestOneBit(u) is 0 when u is 0.
        int w = (Integer.lowestOneBit(u) ^ acc) + acc * acc;
        // This xors u, acc rotated by 28, and w ^ (u * w).
        return u ^ Integer.rotateLeft(acc, 28) ^ (w ^ u * w);
    }

    /** Split the reversed string into chunks at hash-chosen boundaries. */
    public List<String> chunkByHash(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 95305942;
        int key = reverse ^ 0x5ae40d6;
        final String str = s != null ? s : "";
        final int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the 64-character prefix, as in chunkString.
            char ch = str.charAt(n - 1 - i);
            int round = 4;
            int inner = 4;
            // The do-while runs four times with inner 4, 3, 2, 1. When it rebuilds key, the (acc |
            // inner) term takes in the counter.
            do {
                if (mix + key < 22) {
                    mix = Integer.rotateLeft(mix, ch & 0x1f);
                } else {
                    key = ((acc | inner) ^ acc & 0x2b0) - (acc >> (acc & 0x1f));
                }
            } while (--inner > 0);
            // This is mix ^= acc ^ mix, which sets mix to acc.
            mix ^= acc ^ mix;
            // The loop runs four rounds with next 3 down to 0. Its test mix + acc > mix depends on
            // whether the addition wraps.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (mix + acc > mix) {
                    key = Integer.bitCount(acc) ^ acc;
                } else {
                    mix ^= key * next;
                }
                round = next;
            }
            int base = seed;
            // Shifts and products wrap. The character enters only through the shift amount ch &
            // 0x1f.
            acc = acc - (acc ^ key ^ acc >> (ch & 0x1f)) - (key * base + base * mix);
            chunk.append(ch);
            // A chunk closes when bits 1 and 2 of (rotateLeft(acc, 25) ^ mix ^ key) are both zero.
            if (((Integer.rotateLeft(acc, 25) ^ mix ^ key) & 6) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /** Map each byte to a byte of the running mixed state. */
    public byte[] mixBytes(byte[] data, int k) {
        int key = k ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 95305690;
        int t = bitCount ^ 0x5ae3fda;
        // A null array gives an empty result, and the output length equals the capped input length
        // of at most 32.
        final int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int base = seed;
            // Shift binds before ^: local = acc ^ (key << (seed & 0x1f)).
            int local = acc ^ key << (base & 0x1f);
            int u = key + ((t >> (local & 0x1f)) - (local >> (base & 0x1f)));
            // This is w = -local with wraparound.
            int w = local - (local + local);
            int round = 2;
            // The do-while runs twice, with round 2 then 1.
            do {
                if (Integer.rotateLeft(t, round & 0x1f) > round) {
                    t ^= u - u;
                } else {
                    w += t ^ w;
                }
            } while (--round > 0);
            int p = Integer.bitCount(seed) ^ w;
            int current = seed;
            // The unsigned shift binds before ^: q = w + (p ^ (u >>> (seed & 0x1f))).
            int q = w + (p ^ u >>> (current & 0x1f));
            key = u ^ current;
            acc = q + ((Integer.bitCount(key) ^ q) + (q ^ key));
            t += ((key | t) ^ key & 0x28e) + Integer.rotateRight(key, t & 0x1f);
            // The cast keeps the low 8 bits of (rotateLeft(acc, 20) + t) ^ key.
            out[i] = (byte) (Integer.rotateLeft(acc, 20) + t ^ key);
        }
        return out;
    }

    /** Hash a string starting from a provided seed value. */
    public int hashChars(String s, int seedIn) {
        int key = seedIn ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 95306462;
        int t = bitCount ^ 0x5ae42de;
        final String str = s != null ? s : "";
        // Null acts as empty, and only the first 64 characters are hashed, forward.
        final int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int base = seed;
            int u = acc * base;
            // The wrapped difference t - seed is compared with acc to choose between rebuilding t
            // and rebuilding u.
            if (t - base < acc) {
                t = ((acc | ch) ^ acc & 0x2b7) + (t - u);
            } else {
                u = (acc + base) * 35 - acc * base;
            }
            // t - t is 0, so key takes u.
            key = u - (t - t);
            // Here & binds first: ((ch | acc) ^ (acc & 0x64)) - (key - base).
            acc = ((ch | acc) ^ acc & 0x64) - (key - base);
        }
        // An empty string returns rotateLeft(95306462, 3) ^ (seedIn ^ seed) ^ (bitCount(seedIn ^
        // seed) ^ 0x5ae42de).
        return Integer.rotateLeft(acc, 3) ^ key ^ t;
    }

    /** Mix an integer after passing it through {@link HashMixer4}. */
    public int remix(int x) {
        // Each call builds a new HashMixer4, and x reaches the state only through its mixValue
        // result.
        int pre = new HashMixer4().mixValue(x);
        int key = seed ^ pre;
        int reverse = Integer.reverse(key);
        int acc = 95306335;
        int t = reverse ^ 0x5ae425f;
        int base = seed;
        // All products and sums wrap. Here & and | bind before ^, so (0x5ae425f | base) ^ 0x20f is
        // computed first.
        int u = t - ((key + t) * 497 + ((0x5ae425f | base) ^ 0x20f)) - (key * 95306335 ^ (base + 95306335) * 289);
        // The loop runs three rounds with next 2, 1, 0. In each, key shifted left by next is
        // compared with acc.
        int round = 3;
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            if (key << (next & 0x1f) < acc) {
                acc += Integer.reverseBytes(u) ^ acc;
            } else {
                u ^= (Integer.lowestOneBit(key) ^ key) + key * next;
            }
            round = next;
        }
        // The u ^ u term is 0, so v = key - (highestOneBit(pre) ^ u).
        int v = key - (Integer.highestOneBit(pre) ^ u ^ (u ^ u));
        for (int j = 0; j < 3; j++) {
            // Each of the three rounds adds the rotated-u expression when the masked acc value
            // equals j, and otherwise adds 2 * v.
            acc += ((acc | v) ^ acc & 0x2eb) == j ? Integer.rotateLeft(u, seed & 0x1f) ^ (u + u) * 487 : v + v;
        }
        int w = u + v;
        // This parses as ((acc + v) ^ v) ^ (rotateLeft(acc, 27) - (u + 2 * w)).
        return acc + v ^ v ^ Integer.rotateLeft(acc, 27) - (u + (w + w));
    }

    /** Group mixed values into four buckets chosen by hash, in insertion order. */
    public Map<Integer, List<Integer>> bucketByModulo(int[] array) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 95306435;
        int key = reverse ^ 0x5ae42c3;
        final int n = array == null ? 0 : Math.min(array.length, 32);
        // A LinkedHashMap keeps buckets in the order they first receive a value, unlike the sorted
        // TreeMap in bucketByHash.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = array[i];
            // This parses as key ^ ((acc + key) * 645 - (acc ^ mix)).
            int t = key ^ (acc + key) * 645 - (acc ^ mix);
            key = t + (Integer.highestOneBit(acc) ^ t) - ((mix ^ value) + Integer.rotateRight(acc, mix & 0x1f));
            for (int j = 0; j < 2; j++) {
                key ^= acc - mix - (acc + mix);
            }
            // Here & binds first, so acc drops by (seed | mix) ^ (mix & 0x100).
            acc -= (seed | mix) ^ mix & 0x100;
            // Masking the sign bit keeps the bucket in 0 to 3.
            int modulo = ((Integer.rotateLeft(acc, 23) + key ^ mix) & 0x7fffffff) % 4;
            List<Integer> bucketValues = buckets.get(modulo);
            if (bucketValues == null) {
                bucketValues = new ArrayList<>();
                buckets.put(modulo, bucketValues);
            }
            // As in bucketByHash, the stored value is the input xored with the current key.
            bucketValues.add(value ^ key);
        }
        return buckets;
    }

    /** Map each int of an array to a mixed int. */
    public int[] mixInts(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 95305745;
        int key = reverseBytes ^ 0x5ae4011;
        // A null array gives an empty result, and at most 32 values are mixed.
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = Integer.bitCount(acc) ^ mix;
            // v enters the state only through its bit count, so values with the same number of set
            // bits give the same u for equal state.
            int u = mix ^ Integer.bitCount(v) ^ t;
            int round = 2;
            do {
                // With the default seed, lowestOneBit(seed) is 2, and each of the two rounds
                // compares 2 ^ acc with key.
                if ((Integer.lowestOneBit(seed) ^ acc) <= key) {
                    u ^= Integer.reverse(u);
                } else {
                    u += ((acc | u) ^ acc & 0x53) + seed * acc;
                }
            } while (--round > 0);
            // Addition binds before ^: mix = u ^ (key + key).
            mix = u ^ key + key;
            acc = (acc ^ ((key | acc) ^ key & 0xe9) + (Integer.reverse(seed) ^ mix)) - key * key;
            // Each output is (rotateLeft(acc, 23) + key) ^ mix.
            result[i] = Integer.rotateLeft(acc, 23) + key ^ mix;
        }
        return result;
    }

    /** Map each character to a printable character derived from a rolling mixed hash. */
    public String mixString(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 95305545;
        int key = bitCount ^ 0x5ae3f49;
        final String str = s != null ? s : "";
        // Null acts as empty. The output has one character per input character, up to 64.
        final int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // This parses as mix -= rotateRight(key, mix & 0x1f) ^ (mix * ch).
            mix -= Integer.rotateRight(key, mix & 0x1f) ^ mix * ch;
            int round = 1;
            // The loop body runs once, with round 1.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                key += (mix + ch) * 393 + (acc >> (mix & 0x1f));
                mix -= mix - mix;
                round = next;
            }
            int t = acc - (mix - seed);
            key ^= (key + t) * 843 + (key ^ key);
            // Each of the four rounds adds ((mix + t) * 791) ^ (t - key) to mix.
            for (int k = 0; k < 4; k++) {
                mix += (mix + t) * 791 ^ t - key;
            }
            int base = seed;
            acc = ((base | mix) ^ mix & 0x19d ^ (mix ^ base)) + (mix + key);
            // The masked value 0 to 63 plus 32 gives a character from ' ' (32) to '_' (95), so the
            // output stays in printable ASCII.
            sb.append((char) (((Integer.rotateLeft(acc, 8) - key ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Combine two integers using rotation, xor, and mask fragments. */
    public int combineInts(int first, int second) {
        // The key is symmetric in first and second, but v below starts from first alone, so
        // swapping the arguments can change the result.
        int key = second ^ first ^ seed;
        int t = Integer.reverse(key) ^ 0x5ae4106;
        int u = key ^ Integer.rotateLeft(t, 6) - (Integer.bitCount(t) ^ 0x5ae4106);
        // t ^ t is 0, so v starts as first.
        int v = first ^ t ^ t;
        int round = 2;
        // Two rounds each xor v with 1517179948 when (u ^ seed) < 95305990, and otherwise with
        // seed * v.
        while (true) {
            int next = round - 1;
            if (round <= 0) {
                break;
            }
            int base = seed;
            v ^= (u ^ base) < 95305990 ? 1517179948 : base * v;
            round = next;
        }
        int w = v + ((seed | v) ^ v & 0x29c);
        int p = u + (Integer.lowestOneBit(u) ^ 0x5ae4106);
        int q = w - ((0x5ae4106 | p) ^ 0x106);
        // This returns (p - ((q ^ p) + (p - 1))) ^ (rotateLeft(95305990, 29) + q).
        return p - ((q ^ p) + (p - 1)) ^ Integer.rotateLeft(95305990, 29) + q;
    }

    /** Map each byte through a rolling state derived from the seed and k. */
    public byte[] encryptBytes(byte[] data, int k) {
        int key = k ^ seed;
        int bitCount = Integer.bitCount(key);
        int acc = 95305852;
        int t = bitCount ^ 0x5ae407c;
        // A null array gives an empty result, and at most 32 bytes are mapped.
        final int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b is a signed byte, so (byte) 0x80 enters as -128; its low five bits are 0, so acc
            // is not rotated.
            key -= (t ^ b) + Integer.rotateRight(acc, b & 0x1f);
            acc ^= key - t;
            int round = 1;
            // The loop body runs once.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                // The rotation uses key's own low five bits. & binds first in (acc | t) ^ (acc &
                // 0x129).
                key = Integer.rotateLeft(key, key & 0x1f) + ((acc | t) ^ acc & 0x129);
                t -= Integer.rotateRight(acc, t & 0x1f) ^ Integer.rotateRight(t, key & 0x1f);
                round = next;
            }
            t ^= (seed + key) * 365 + key * t;
            // The do-while runs four times. Its test reduces to 0 < t, so the first arm runs while
            // t is positive.
            int inner = 4;
            do {
                if (key - key < t) {
                    t -= (key + t) * 923 + (acc - b);
                } else {
                    t += (key >>> (t & 0x1f)) - (t ^ key);
                }
            } while (--inner > 0);
            // The cast keeps the low 8 bits of rotateLeft(acc, 30) ^ key ^ t.
            out[i] = (byte) (Integer.rotateLeft(acc, 30) ^ key ^ t);
        }
        return out;
    }

    /** Fold an array of longs, last element first, into a single 64-bit value. */
    public long mixLongArray(long[] data) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 95306009;
        int key = reverse ^ 0x5ae4119;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from the end of the capped prefix, so with 40 elements indices 31
            // down to 0 are used.
            long v = data[n - 1 - i];
            // The xor of the upper and lower 32 bits folds each long to an int.
            int m = (int) (v ^ v >>> 32);
            acc -= (acc + mix) * 17 - ((mix | key) ^ mix & 0x76);
            // The wrapped product (seed + mix) * 311 is compared with the folded value m to choose
            // the arm.
            if ((seed + mix) * 311 > m) {
                // key ^ key cancels, so mix ^= key * acc.
                mix ^= key ^ key ^ key * acc;
                acc += Integer.rotateRight(key, acc & 0x1f) ^ (Integer.lowestOneBit(acc) ^ mix);
            } else {
                // This is key plus key shifted left by its own low five bits; key 3 gives 3 + 24 =
                // 27.
                key += key << (key & 0x1f);
            }
            int round = 1;
            // The loop body runs once, with round 1.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((key ^ mix) >= mix) {
                    mix -= mix * m;
                } else {
                    key ^= (key >> (key & 0x1f)) - (Integer.lowestOneBit(mix) ^ acc);
                }
                round = next;
            }
            // This parses as key ^ (m * key - (key + mix)).
            int t = key ^ m * key - (key + mix);
            key = t - t * mix;
        }
        // The high half is (rotateLeft(acc, 14) - key) ^ mix, and the low half is acc.
        return (long) (Integer.rotateLeft(acc, 14) - key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Copy a map, prefixing each key and appending a hex suffix from a mixed hash. */
    public Map<String, String> prefixKeys(Map<String, String> input, String globalPrefix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 95305946;
        int key = reverseBytes ^ 0x5ae40da;
        Map<String, String> out = new LinkedHashMap<>();
        // A null input returns a new empty map without reading the prefix.
        if (input == null) {
            return out;
        }
        final String pref = globalPrefix != null ? globalPrefix : "";
        // The state chains through the input's iteration order, so equal contents in differently
        // ordered maps can get different suffixes.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null".
            String entryKey = String.valueOf(entry.getKey());
            int base = seed;
            mix += key ^ base;
            // Here & binds first: ((mix | seed) ^ (mix & 0x8b)) + ((acc | mix) ^ (mix & 0x325)) +
            // (key + key) * 629.
            acc = ((mix | base) ^ mix & 0x8b) + ((acc | mix) ^ mix & 0x325) + (key + key) * 629;
            key = acc + base;
            // The loop runs four rounds with next 3 down to 0, and each round changes either acc
            // or mix.
            int round = 4;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((mix + next) * 19 > key) {
                    acc ^= (key + mix) * 497;
                } else {
                    mix -= Integer.rotateLeft(mix, seed & 0x1f) + seed * acc;
                }
                round = next;
            }
            // The full 32-bit suffix prints as unsigned lowercase hex, up to eight digits (-1
            // prints "ffffffff"). If two generated keys coincide, the later entry overwrites the
            // earlier, and null values become "null".
            out.put(pref + entryKey + Integer.toHexString(Integer.rotateLeft(acc, 4) + key ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Map each int to a 64-bit value and return the running xor of those values. */
    public long[] hashToLongs(int[] array) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 95306154;
        int key = bitCount ^ 0x5ae41aa;
        // A null array gives an empty result, and at most 32 values are mapped.
        final int n = array == null ? 0 : Math.min(array.length, 32);
        long[] out = new long[n];
        // This running xor starts at 0 and collects every packed value so far.
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = array[i];
            key ^= key - mix;
            // The first arm runs only when mix ^ key is at most 1, negative values included.
            if ((mix ^ key) <= 1) {
                key -= Integer.highestOneBit(key) ^ key ^ (Integer.bitCount(mix) ^ key);
            } else {
                mix += (mix << (seed & 0x1f)) - Integer.rotateRight(mix, acc & 0x1f);
            }
            // Here & binds first, and + before ^: mix ^ (((key | key) ^ (key & 0x1d8)) + (seed +
            // acc)).
            int shift = mix ^ ((key | key) ^ key & 0x1d8) + (seed + acc);
            // v enters acc only through its bit count; it enters the state directly through sum
            // below.
            acc += Integer.bitCount(v) ^ acc;
            int sum = shift + (v ^ key);
            for (int j = 0; j < 2; j++) {
                acc ^= acc - acc;
                key += (key + j) * 741 ^ acc >> (seed & 0x1f);
            }
            mix = sum ^ (Integer.reverseBytes(acc) ^ acc) - ((sum | acc) ^ sum & 0x35a);
            // Each out[i] is the xor of all packed values up to i. out[i] ^ out[i - 1] recovers
            // element i's own value, whose high half is rotateLeft(acc, 27) ^ mix ^ key and whose
            // low half is acc.
            running ^= (long) (Integer.rotateLeft(acc, 27) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /** Compute a simple rotation mix for a single integer. */
    public int mixRotate(int x) {
        int key = seed ^ x;
        int reverse = Integer.reverse(key);
        int acc = 95305920;
        int t = reverse ^ 0x5ae40c0;
        // This parses as key ^ (((t + 95305920) * 117) ^ ((0x5ae40c0 | t) ^ 0xc0)).
        int u = key ^ ((t + 95305920) * 117 ^ ((0x5ae40c0 | t) ^ 0xc0));
        int v = t + (95305920 - seed);
        int round = 4;
        // Four rounds. Since wrapped addition is invertible, v + u != v holds exactly when u is
        // not 0. Then acc becomes v rotated right by x's low five bits; with u 0, v is xored with
        // acc instead.
        do {
            if (v + u != v) {
                acc = Integer.rotateRight(v, x & 0x1f) ^ u - u;
            } else {
                v ^= acc;
            }
        } while (--round > 0);
        // The result xors the rotated combination with u and v.
        return Integer.rotateLeft(Integer.rotateRight(u, u & 0x1f) ^ acc, 8) ^ u ^ v;
    }

    /** Spread the characters of a string over five hash-chosen counters. */
    public int[] bucketChars(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 95306196;
        int key = reverse ^ 0x5ae41d4;
        final String str = s != null ? s : "";
        final int n = Math.min(str.length(), 64);
        // The five counters start at 0 and stay at length 5, even for null or empty strings.
        int[] counts = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // Here & binds first: t = mix ^ ((acc | key) ^ (acc & 0x30)).
            int t = mix ^ ((acc | key) ^ acc & 0x30);
            int u = t + ((seed + key) * 231 + (key >>> (t & 0x1f)));
            acc -= u ^ ch;
            int w;
            // The masked expression is compared with u; the first arm rebuilds u and sets w from
            // seed and key, and the second uses ch * key.
            if (((u | key) ^ u & 0x1ff) >= u) {
                u -= (Integer.lowestOneBit(u) ^ acc) + (Integer.bitCount(seed) ^ key);
                w = seed ^ key;
            } else {
                w = ch * key;
            }
            int p = u ^ w;
            Integer.lowestOneBit(acc);
            Integer.rotateRight(acc, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Three rounds each add acc rotated by its own low five bits.
                acc += Integer.rotateLeft(acc, acc & 0x1f);
            }
            int q = p - (Integer.lowestOneBit(seed) ^ key);
            mix = q ^ ((seed | q) ^ q & 0x3be) + (acc - acc);
            // The counter index is the masked value % 5, giving 0 to 4. Each character adds (key &
            // 3) + 1, so 1 to 4 rather than 1: key 6 adds 3. The total is between the character
            // count and four times it.
            counts[((Integer.rotateLeft(acc, 3) + key ^ mix) & 0x7fffffff) % 5] += (key & 3) + 1;
        }
        return counts;
    }

    /** Run a Euclid-style remainder loop on two mixed magnitudes and fold the result. */
    public long gcdHash(int first, int second) {
        int key = first ^ second ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 95306247;
        int t = reverse ^ 0x5ae4207;
        // Multiplication binds before - and ^: u = key ^ (95306247 * first - t * key).
        int u = key ^ 95306247 * first - t * key;
        // The low two bits of 95306247 * t choose the arm. Values 2 and 3 both rewrite u.
        int branch = 95306247 * t & 3;
        if (branch != 0) {
            if (branch != 1) {
                u = u ^ t ^ seed * u;
            } else {
                acc = 0x5ae4207 ^ (Integer.highestOneBit(seed) ^ t);
            }
        } else {
            acc = 95306247 - (u >>> (first & 0x1f));
        }
        int v = acc ^ (t + u) * 921 ^ (u + u) * 855 + Integer.rotateLeft(u, first & 0x1f);
        // Working in long means Math.abs of Integer.MIN_VALUE gives 2147483648 rather than
        // overflowing. Adding (u & 0xff) + 1 makes x and y at least 1, so the remainder loop never
        // starts from zero.
        long x = Math.abs((long) first) + (u & 0xff) + 1L;
        long y = Math.abs((long) second) + (v & 0xff) + 1L;
        // This is Euclid's loop, so prev on return is gcd(x, y). With x = 12 and y = 18: y becomes
        // 12 % 18 = 12, then 18 % 12 = 6, then 12 % 6 = 0, and 6 is returned before the final xor.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int side is sign-extended to long, so a negative u ^ (rotateLeft(v, 12) - t)
                // flips all 32 high bits of the gcd.
                return prev ^ (u ^ Integer.rotateLeft(v, 12) - t);
            }
            y = prev % x;
        }
    }

    /** Return the last index whose mixed hash equals the target, or -1. */
    public int findLastIndex(int[] array, int target) {
        int key = seed ^ target;
        int reverseBytes = Integer.reverseBytes(key);
        int acc = 95306160;
        int t = reverseBytes ^ 0x5ae41b0;
        // A null array is never matched, and only the first 32 elements are checked.
        final int n = array == null ? 0 : Math.min(array.length, 32);
        int best = -1;

        for (int i = 0; i < n; i++) {
            int v = array[i];
            acc += t + t;
            // The low two bits of (acc + acc) * 135 choose the arm. Since acc + acc is even, the
            // product is even too.
            int branch = (acc + acc) * 135 & 3;
            int mark;
            if (branch != 0) {
                if (branch == 1) {
                    // t -= t ^ key.
                    t -= t ^ key;
                } else if (branch != 2) {
                    t += key - key;
                } else {
                    mark = Integer.lowestOneBit(v) ^ acc ^ t >> (seed & 0x1f);
                    key ^= mark;
                }
            } else {
                // This is key ^= key + key.
                mark = key + key;
                key ^= mark;
            }

            // Two rounds each subtract the unsigned-shifted key and add rotated t.
            for (int j = 0; j < 2; j++) {
                acc -= (key >>> (t & 0x1f)) - Integer.rotateRight(t, acc & 0x1f);
            }

            // This parses as key ^ (key - t).
            int w = key ^ key - t;
            // This parses as w ^ ((seed ^ t) - (w ^ (w & 0x3a7))).
            key = w ^ (seed ^ t) - ((w | w) ^ w & 0x3a7);

            // Each index whose (rotateLeft(acc, 26) + t) ^ key equals target overwrites best, so
            // the last match wins.
            if ((Integer.rotateLeft(acc, 26) + t ^ key) == target) {
                best = i;
            }
        }
        return best;
    }

    /** Return the last index whose mixed hash matches the input value, or -1. */
    public int indexOfValue(int[] values, int k) {
        int key = seed ^ k;
        int bitCount = Integer.bitCount(key);
        int acc = 95305618;
        int t = bitCount ^ 0x5ae3f92;
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;

        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int round = 1;
            // The body runs once, with next 0. Since 55 is odd, key * 55 wraps to 0 only when key
            // is 0, so acc ^= acc * key runs for every non-zero key.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((key + next) * 55 != next) {
                    acc ^= acc * key;
                } else {
                    key += (seed | key) ^ key & 0x17c;
                }
                round = next;
            }

            int u = key + (acc - t + (Integer.reverseBytes(t) ^ key));
            // The wrapped difference t - acc is compared with acc. Only the first arm changes t,
            // using v.
            if (t - acc <= acc) {
                t = (u ^ Integer.lowestOneBit(t) ^ t) + (acc - v);
            } else {
                Integer.rotateLeft(t, v & 0x1f);
            }
            // The arithmetic shift by v's low five bits keeps t's sign.
            acc = (t >> (v & 0x1f)) - (Integer.reverse(acc) ^ t);
            key = acc >> (t & 0x1f);

            // A hash equal to k records idx, and later matches overwrite earlier ones.
            if ((Integer.rotateLeft(acc, 11) + t ^ key) == k) {
                best = idx;
            }
        }
        return best;
    }

    /** Mix an integer array, then sort the result ascending or, with desc, descending. */
    public int[] sortMixed(int[] values, boolean desc) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 95305769;
        int key = reverseBytes ^ 0x5ae4029;
        int idx = 0;
        // A null array gives an empty result, and only the first 32 values are mixed.
        final int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        int start;
        while (true) {
            // start is reset to 1 on every pass, so it is 1 when the loop breaks and the sort
            // begins at index 1.
            start = 1;
            if (idx >= n) {
                break;
            }
            int v = values[idx];
            // The low two bits of mix ^ v choose the arm; values 2 and 3 each have their own arm.
            int branch = (mix ^ v) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        key += mix * acc ^ Integer.rotateLeft(mix, acc & 0x1f);
                    } else if (branch == 3) {
                        mix -= Integer.rotateLeft(acc, mix & 0x1f);
                    } else {
                        delta = (mix << (key & 0x1f)) - ((mix | v) ^ mix & 0x285);
                        acc -= delta;
                    }
                } else {
                    delta = key >>> (acc & 0x1f);
                    acc -= delta;
                }
            } else {
                // Arm 0 rebuilds acc from mix and v alone.
                acc = (mix + v) * 133;
            }
            int rot = Integer.rotateLeft(mix, acc & 0x1f);
            int t = mix + (((mix | mix) ^ mix & 0xd1) - (seed + mix));
            // Addition binds before ^: mix = t ^ (rot + t - (t >> (rot & 0x1f))).
            mix = t ^ rot + t - (t >> (rot & 0x1f));
            // key -= Integer.reverseBytes(v) ^ key.
            key -= Integer.reverseBytes(v) ^ key;
            // The rotated key equals 9 only in rare cases, so this adjustment normally runs.
            if (Integer.rotateLeft(key, seed & 0x1f) != 9) {
                int base = seed;
                key += (rot - (((rot | base) ^ rot & 0x5d) - (Integer.highestOneBit(base) ^ rot))
                        + key) * 81 + ((mix | v) ^ mix & 0x1f0);
            }
            acc = mix - v;
            // Each slot is rotateLeft(acc, 5) ^ mix ^ key, with acc = mix - v just before.
            result[idx] = Integer.rotateLeft(acc, 5) ^ mix ^ key;
            idx++;
        }

        // This is the same stable insertion sort as in sortInts; desc flips the comparison.
        for (int i = start; i < n; i++) {
            int pivot = result[i];
            int jj = i - 1;
            while (jj >= 0 && (desc ? result[jj] < pivot : result[jj] > pivot)) {
                result[jj + 1] = result[jj];
                jj--;
            }
            result[jj + 1] = pivot;
        }
        return result;
    }

    /** Hash a string, last character first, starting from a provided seed value. */
    public int hashReversed(String s, int seedIn) {
        int key = seedIn ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 95306329;
        int t = reverse ^ 0x5ae4259;
        final String str = s != null ? s : "";
        final int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            // Characters are read from the end of the 64-character prefix.
            char ch = str.charAt(n - 1 - i);
            // Three rounds. In each, acc mixes with t and key when the wrapped acc * key is at
            // most acc, and otherwise key is multiplied by seed.
            int round = 3;
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if (acc * key <= acc) {
                    acc ^= t * acc ^ key * key;
                } else {
                    key *= seed;
                }
                round = next;
            }
            int base = seed;
            // This parses as key ^ ((acc << (t & 0x1f)) + (key ^ base)).
            int u = key ^ (acc << (t & 0x1f)) + (key ^ base);
            // This parses as acc ^ (u * acc + rotateRight(u, base & 0x1f)) ^ (u - seed - (u ^ t)).
            acc = acc ^ u * acc + Integer.rotateRight(u, base & 0x1f) ^ u - seed - (u ^ t);
            Integer.rotateRight(t, ch & 0x1f);
            // Four rounds adjust t using lowestOneBit(seed), which is 2 by default, and t rotated
            // by acc's low five bits.
            for (int j = 0; j < 4; j++) {
                t += (Integer.lowestOneBit(seed) ^ t) - Integer.rotateRight(t, acc & 0x1f);
            }
            key = u ^ Integer.rotateRight(u, seed & 0x1f);
        }
        // This returns rotateLeft(acc, 22) ^ key ^ t.
        return Integer.rotateLeft(acc, 22) ^ key ^ t;
    }

    /** Mix two integers, run a Euclid-style remainder loop on them and fold the result. */
    public long pairHash(int first, int second) {
        int key = first ^ second ^ seed;
        int reverse = Integer.reverse(key);
        int acc = 95305524;
        int t = reverse ^ 0x5ae3f34;
        // key - (t + key) is -t, so u = (-t) ^ (95305524 + t).
        int u = key - (t + key) ^ 95305524 + t;
        int round = 4;
        // The do-while runs four times, driving acc down by t * first + seed + t each round.
        do {
            acc -= t * first + (seed + t);
            u ^= (t + u) * 467 + (u + u) * 953;
        } while (--round > 0);
        // t - t is 0, so w equals t.
        int w = t ^ t - t;
        // As in gcdHash, long abs plus a masked offset of at least 1 keeps both operands positive,
        // so the loop below returns the gcd.
        long x = Math.abs((long) first) + (u & 0xff) + 1L;
        long y = Math.abs((long) second) + (acc & 0xff) + 1L;
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int term is sign-extended before the xor, as in gcdHash.
                return prev ^ (u ^ Integer.rotateLeft(acc, 4) + w);
            }
            y = prev % x;
        }
    }

    /** Fold a long array, last element first, into a single 64-bit value. */
    public long hashLongArray(long[] data) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int acc = 95305882;
        int key = reverse ^ 0x5ae409a;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from the end of the capped prefix of at most 32.
            long v = data[n - 1 - i];
            // Shifting key by mix's low five bits can push all its set bits out, and key then
            // stays 0 until the else arm below reseeds it.
            key <<= mix & 0x1f;
            // The long is folded by xoring its halves. & binds first, so acc drops by ((fold |
            // key) ^ (key & 0x2ab)) + (acc >> (key & 0x1f)).
            acc -= (((int) (v ^ v >>> 32) | key) ^ key & 0x2ab) + (acc >> (key & 0x1f));
            mix += (seed | key) ^ key & 0x34a;
            // The first arm runs when lowestOneBit(acc) ^ mix is at most mix.
            if ((Integer.lowestOneBit(acc) ^ mix) <= mix) {
                int t = acc + ((seed + acc) * 929 - ((acc | key) ^ acc & 0xe4));
                // This is acc = t * (1 - mix), with wraparound.
                acc = t - t * mix;
            } else {
                key ^= Integer.reverseBytes(mix) ^ acc;
            }
        }
        // The high half is (rotateLeft(acc, 31) + key) ^ mix, and the low half is acc.
        return (long) (Integer.rotateLeft(acc, 31) + key ^ mix) << 32 ^ acc & 0xffffffffL;
    }
}
